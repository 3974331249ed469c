/*
 * Handles activity results sent with GENERAL_REQUEST_CODE. Each result intent becomes a URI,
 * stored in a static map keyed by that URI's hash. Native code is then sent the hash together with
 * the sender's package, and later reads the URI text back with maybe_get_result_parameter.
 * testSystem is a static entry point to the same store-and-notify path.
 */
package com.alnetia.tf;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

public class TfBaseComponent implements TfComponent {
 
    public final static int GENERAL_REQUEST_CODE = 51239827;
    
	@Override
	public void comOnCreate(TfInfo info) {
	}

	@Override
	public void comOnStart(TfInfo info) {
	}

	@Override
	public void comOnStop(TfInfo info) {
	}

	@Override
	public void comOnDestroy(TfInfo info) {
	}

	@Override
	public void comOnPause(TfInfo info) {
	}

	@Override
	public void comOnResume(TfInfo info) {
	}

	@Override
	public void comOnRestart(TfInfo info) {
	}

	@Override
	public boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent data) {
	    // Any other code returns false, so TfActivity's loop offers the result to the next
	    // component.
	    if (requestCode == GENERAL_REQUEST_CODE) {
	    	/// The data may be null, so grab the component from the data if possible.
	    	int uniqueResult = 0;
	        if (data != null) {
	            // toURI writes the whole intent, including action and extras, into one string. Two
	            // results with equal text share one key, and the later put replaces the earlier
	            // entry.
	            final Uri uri = Uri.parse(data.toURI());
	            uniqueResult = uri.hashCode();
	            intents.put(uniqueResult, uri);
	            // Result intents usually name no component; the package is then left empty.
	            JNILib.gotActivityResults(data.getComponent() == null ? "" : data.getComponent().getPackageName(),
	                                      uniqueResult);
	        } else{
	            Log.e("tf", "Got a null intent!");
	        }
	        // Returns true even when data is null, so the result is consumed without notifying
	        // native code.
	        return true;
	    }
		return false;
	}

    /**
     * Static variant of the handler for callers without a component instance; it logs each step.
     */
    public static boolean testSystem(int requestCode, int resultCode, Intent data) {
        Log.d("tf", "Trying to handle request with code " + requestCode);
	    if (requestCode == GENERAL_REQUEST_CODE) {
	        Log.d("tf", "Request is applicable");
	        final Uri uri = Uri.parse(data.toURI());
	        final int uniqueResult = uri.hashCode();
	        intents.put(uniqueResult, uri);
	        Log.d("tf", "Signalling native side with hash " + uniqueResult);
	        JNILib.gotActivityResults(data.getComponent() == null ? "" : data.getComponent().getPackageName(),
	                                  uniqueResult);
	        return true;
	    }
	    return false;
    }
	
    /**
     * Nothing in this class removes entries, so each stored result stays until the process ends.
     */
    private static ConcurrentHashMap<Integer, Uri> intents = new ConcurrentHashMap<Integer, Uri>();
	
    /**
     * Takes a hash passed to gotActivityResults: for hash h it returns intents.get(h).toString(),
     * the stored intent URI text.
     */
    public static String maybe_get_result_parameter(int hashcode) {
        return intents.get(hashcode).toString();
    }
	
}
