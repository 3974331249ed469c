/*
 * Exposes static entry points that forward game telemetry to the GameAnalytics SDK, converting
 * plain ints, strings and arrays into the SDK's enum and StringVector types. The lifecycle hooks
 * tie the SDK to the activity: comOnCreate loads the native library and hands over the activity,
 * and pause, resume and stop events are relayed. The configure_* calls take effect through the
 * SDK, and ga_initialize_with_gamekey records in has_initialized_ that initialization was
 * requested. Integer codes select enum values, and out-of-range codes fall back to a default or
 * are ignored, depending on the method.
 */
package com.alnetia.tf;

import android.content.Intent;

import com.gameanalytics.sdk.GAErrorSeverity;
import com.gameanalytics.sdk.GAPlatform;
import com.gameanalytics.sdk.GAProgressionStatus;
import com.gameanalytics.sdk.GAResourceFlowType;
import com.gameanalytics.sdk.GameAnalytics;
import com.gameanalytics.sdk.StringVector;

public class TfGameAnalytics implements TfComponent {
	/**
	 * Set by the constructor to the last instance created; the static forwarders do not read it.
	 */
	private static TfGameAnalytics instance_;
	private static String TAG = "tf::game_analytics";
	/**
	 * Becomes true only after ga_initialize_with_gamekey has passed its keys to the SDK.
	 */
	private static boolean has_initialized_ = false;
	TfGameAnalytics() {
		instance_ = this;
	}
	@Override
	public void comOnCreate(TfInfo info) {
		// Loads the GameAnalytics native library into the process before GAPlatform is given the
		// activity in the next step.
		System.loadLibrary("GameAnalytics");
        GAPlatform.initializeWithActivity( info.activity_ );
	}
	@Override
	public void comOnStart(TfInfo info) {
	}
	@Override
	public void comOnStop(TfInfo info) {
		GAPlatform.onActivityStopped( info.activity_ );
	}
	@Override
	public void comOnResume(TfInfo info) {
		GAPlatform.onActivityResumed(info.activity_);
	}
	@Override
	public void comOnRestart(TfInfo info) {
	}
	@Override
	public void comOnPause(TfInfo info) {
		GAPlatform.onActivityPaused( info.activity_ );
	}
	@Override
	public void comOnDestroy(TfInfo info) {
	}
	@Override
	public boolean comHandleActivityResult(TfInfo info, int requestCode,
			int resultCode, Intent data) {
		return false;
	}

	public static void ga_configure_build(String b) {
		GameAnalytics.configureBuild(b);
	}
	public static void ga_configure_available_resource_currencies(String[] args) {
		// Copies the array into a StringVector in the same order; an empty array yields an empty
		// vector, and a null array throws NullPointerException in the loop.
		StringVector args_vec = new StringVector();
		for( String arg: args ) {
			args_vec.add(arg);
		}
		GameAnalytics.configureAvailableResourceCurrencies( args_vec );
	}
	public static void ga_configure_available_resource_item_types(String[] args) {
		StringVector args_vec = new StringVector();
		for( String arg: args ) {
			args_vec.add(arg);
		}
		GameAnalytics.configureAvailableResourceItemTypes( args_vec );
	}
	public static void ga_configure_available_custom_dimensions(int dimension_n, String[] args) {
		StringVector args_vec = new StringVector();
		for( String arg: args ) {
			args_vec.add(arg);
		}
		// Only 1, 2 and 3 select a dimension slot; any other value, such as 0 or 4, configures
		// nothing, and the built vector is dropped.
		switch( dimension_n )
		{
		case 1:
    		GameAnalytics.configureAvailableCustomDimensions01(args_vec);
    		break;
		case 2:
    		GameAnalytics.configureAvailableCustomDimensions02(args_vec);
    		break;
		case 3:
    		GameAnalytics.configureAvailableCustomDimensions03(args_vec);
    		break;
		}
	}

    public static void ga_initialize_with_gamekey(String a, String b) {
    	GameAnalytics.initializeWithGameKey(a, b);
        has_initialized_ = true;
    }

    public static void ga_add_business_event_with_currency( String currency, int amount, String itemType, String itemId, String cartType ) {
    	// The two trailing SDK arguments are always passed as empty strings.
    	GameAnalytics.addBusinessEventWithCurrency( currency, amount, itemType, itemId, cartType, "", "" );
    }

    public static void ga_add_resource_event_with_flow_type( int flow_type, String currency, float amount, String item_type, String item_id ) {
    	// Only flow_type 1 maps to Source; every other value, including 0 and 2, is reported as
    	// Sink.
    	GameAnalytics.addResourceEventWithFlowType(
    			flow_type==1 ? GAResourceFlowType.GAResourceFlowTypeSource : GAResourceFlowType.GAResourceFlowTypeSink,
    			currency,
    			amount,
    			item_type,
    			item_id);
    }

    public static void ga_add_progression_event_with_progression_status(int progression_status, String progression01, String progression02, String progression03, int score) {
    	// Start is the fallback, so a code outside 1 to 3, for example 7, is sent as a Start
    	// event.
    	GAProgressionStatus status = GAProgressionStatus.GAProgressionStatusStart;
    	switch( progression_status )
    	{
    	case 1:
    		status = GAProgressionStatus.GAProgressionStatusStart;
    		break;
    	case 2:
    		status = GAProgressionStatus.GAProgressionStatusComplete;
    		break;
    	case 3:
    		status = GAProgressionStatus.GAProgressionStatusFail;
    		break;
    	}
    	GameAnalytics.addProgressionEventWithProgressionStatus(status, progression01, progression02, progression03, score);
    }

    public static void ga_add_error_event_with_severity(int severity, String message) {
    	// Debug is the fallback, so a severity outside 1 to 5, for example 0, is sent as Debug.
    	GAErrorSeverity error_severity = GAErrorSeverity.GAErrorSeverityDebug;
    	switch( severity )
    	{
    	case 1:
    		error_severity = GAErrorSeverity.GAErrorSeverityDebug;
    		break;
    	case 2:
    		error_severity = GAErrorSeverity.GAErrorSeverityInfo;
    		break;
    	case 3:
    		error_severity = GAErrorSeverity.GAErrorSeverityWarning;
    		break;
    	case 4:
    		error_severity = GAErrorSeverity.GAErrorSeverityError;
    		break;
    	case 5:
    		error_severity = GAErrorSeverity.GAErrorSeverityCritical;
    		break;
    	}
   		GameAnalytics.addErrorEventWithSeverity(error_severity, message);
    }

    public static void ga_add_design_event_with_event_id(String event_id, float value) {
    	GameAnalytics.addDesignEventWithEventId(event_id, value);
    }

    public static void ga_set_custom_dimension(int dimension_n, String customDimension) {
		// Values other than 1 to 3 are ignored, and no dimension is set.
		switch( dimension_n )
		{
		case 1:
    		GameAnalytics.setCustomDimension01(customDimension);
    		break;
		case 2:
    		GameAnalytics.setCustomDimension02(customDimension);
    		break;
		case 3:
    		GameAnalytics.setCustomDimension03(customDimension);
    		break;
		}
	}

	public static void ga_set_gender(String gender) {
		GameAnalytics.setGender(gender);
	}
	public static void ga_set_birth_year(int year) {
		GameAnalytics.setBirthYear(year);
	}

	/**
	 * Forwards the id unchanged to the SDK's setFacebookId.
	 */
	public static void ga_set_facebook_ide(String facebook_id) {
		GameAnalytics.setFacebookId(facebook_id);
	}

	public static void ga_set_enable_info_log(boolean enabled) {
		GameAnalytics.setEnabledInfoLog( enabled );
	}
	public static void ga_set_enable_verbose_log(boolean enabled) {
		GameAnalytics.setEnabledVerboseLog( enabled );
	}
}
