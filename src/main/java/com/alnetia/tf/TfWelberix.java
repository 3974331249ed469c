package com.alnetia.tf;

import java.util.HashMap;

/**
 * Static forwarders to Welberix analytics, for either a bare event name or a key-value map.
 */
public class TfWelberix {

    public static void log_event(String event)
    {
    	com.welberix.Analytics.trackEvent(event);
    }
    public static void log_event(HashMap data)
    {
    	com.welberix.Analytics.trackEvent(data);
    }
    
}
