// Stand-in for the GameAnalytics SDK's GAProgressionStatus: the states of a progression event.
package com.gameanalytics.sdk;

public enum GAProgressionStatus {
    GAProgressionStatusStart,
    GAProgressionStatusComplete,
    GAProgressionStatusFail
}
