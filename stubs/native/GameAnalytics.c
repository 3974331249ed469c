/*
 * Stand-in for libGameAnalytics, the GameAnalytics SDK's native half. TfGameAnalytics only loads
 * it; the SDK's Java stand-in in stubs/java/com/gameanalytics/sdk does the work, so this is empty.
 */
