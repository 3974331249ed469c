// Stand-in for the GameAnalytics SDK's GAResourceFlowType: whether a resource is gained or spent.
package com.gameanalytics.sdk;

public enum GAResourceFlowType {
    GAResourceFlowTypeSource,
    GAResourceFlowTypeSink
}
