// Stand-in for the GameAnalytics SDK's GameAnalytics: keeps the configuration, the user facts
// and the events it is given, in public static fields.
package com.gameanalytics.sdk;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameAnalytics {
    public static String build;
    public static List<String> resourceCurrencies = Collections.emptyList();
    public static List<String> resourceItemTypes = Collections.emptyList();
    public static List<String> availableCustomDimensions01 = Collections.emptyList();
    public static List<String> availableCustomDimensions02 = Collections.emptyList();
    public static List<String> availableCustomDimensions03 = Collections.emptyList();
    public static String gameKey;
    public static String gameSecret;

    public static String customDimension01;
    public static String customDimension02;
    public static String customDimension03;
    public static String gender;
    public static int birthYear;
    public static String facebookId;
    public static boolean infoLogEnabled;
    public static boolean verboseLogEnabled;

    /**
     * Every event added, in order. Each is a list that starts with the kind ("business",
     * "resource", "progression", "error" or "design") followed by the call's arguments, e.g.
     * ["design", "level:won", 1.0f].
     */
    public static final List<List<Object>> events = new CopyOnWriteArrayList<List<Object>>();

    public static void configureBuild(String b) {
        build = b;
    }

    public static void configureAvailableResourceCurrencies(StringVector v) {
        resourceCurrencies = v.toList();
    }

    public static void configureAvailableResourceItemTypes(StringVector v) {
        resourceItemTypes = v.toList();
    }

    public static void configureAvailableCustomDimensions01(StringVector v) {
        availableCustomDimensions01 = v.toList();
    }

    public static void configureAvailableCustomDimensions02(StringVector v) {
        availableCustomDimensions02 = v.toList();
    }

    public static void configureAvailableCustomDimensions03(StringVector v) {
        availableCustomDimensions03 = v.toList();
    }

    public static void initializeWithGameKey(String key, String secret) {
        gameKey = key;
        gameSecret = secret;
    }

    public static void addBusinessEventWithCurrency(String currency, int amount, String itemType,
            String itemId, String cartType, String receipt, String signature) {
        record("business", currency, amount, itemType, itemId, cartType, receipt, signature);
    }

    public static void addResourceEventWithFlowType(GAResourceFlowType flowType, String currency,
            float amount, String itemType, String itemId) {
        record("resource", flowType, currency, amount, itemType, itemId);
    }

    public static void addProgressionEventWithProgressionStatus(GAProgressionStatus status,
            String progression01, String progression02, String progression03, int score) {
        record("progression", status, progression01, progression02, progression03, score);
    }

    public static void addErrorEventWithSeverity(GAErrorSeverity severity, String message) {
        record("error", severity, message);
    }

    public static void addDesignEventWithEventId(String eventId, float value) {
        record("design", eventId, value);
    }

    public static void setCustomDimension01(String d) {
        customDimension01 = d;
    }

    public static void setCustomDimension02(String d) {
        customDimension02 = d;
    }

    public static void setCustomDimension03(String d) {
        customDimension03 = d;
    }

    public static void setGender(String g) {
        gender = g;
    }

    public static void setBirthYear(int year) {
        birthYear = year;
    }

    public static void setFacebookId(String id) {
        facebookId = id;
    }

    public static void setEnabledInfoLog(boolean enabled) {
        infoLogEnabled = enabled;
    }

    public static void setEnabledVerboseLog(boolean enabled) {
        verboseLogEnabled = enabled;
    }

    /**
     * Events are only appended to the list and never sent, unlike the SDK, which sends them to its
     * servers. Nothing is checked against the configured currencies, item types or dimensions, so
     * any arguments are kept as given.
     */
    private static void record(Object... kindAndArgs) {
        events.add(Collections.unmodifiableList(Arrays.asList(kindAndArgs)));
    }

    /** Forgets everything kept (for tests). */
    public static void reset() {
        build = null;
        resourceCurrencies = Collections.emptyList();
        resourceItemTypes = Collections.emptyList();
        availableCustomDimensions01 = Collections.emptyList();
        availableCustomDimensions02 = Collections.emptyList();
        availableCustomDimensions03 = Collections.emptyList();
        gameKey = null;
        gameSecret = null;
        customDimension01 = null;
        customDimension02 = null;
        customDimension03 = null;
        gender = null;
        birthYear = 0;
        facebookId = null;
        infoLogEnabled = false;
        verboseLogEnabled = false;
        events.clear();
    }
}
