/*
 * Holds Tapjoy connection setup for native code. comOnCreate stores the component and its info,
 * while tapjoy_connect sends an asynchronous connect request with the app id and secret, using the
 * JNILib context. The success and failure callbacks only write a log line.
 */
package com.alnetia.tf;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;

import java.util.Hashtable;

public class TfTapjoy implements TfComponent {
	
    static TfInfo info_;
    static TfTapjoy instance_;
    private static String TAG = "tf";
	
	public TfTapjoy() {
	}

	@Override
	public void comOnCreate(TfInfo info) {
		instance_ = this;
		info_ = info;
	}

	@Override
	public void comOnStart(TfInfo info) {
	}

	@Override
	public void comOnStop(TfInfo info) {
	}

	@Override
	public void comOnResume(TfInfo info) {
	}

	@Override
	public void comOnRestart(TfInfo info) {
	}

	@Override
	public void comOnPause(TfInfo info) {
	}

	@Override
	public void comOnDestroy(TfInfo info) {
	}

	@Override
	public boolean comHandleActivityResult(TfInfo info, int requestCode,
			int resultCode, Intent data) {
		return false;
	}
	
	public static void tapjoy_connect(String appid, String secret)
	{
        Log.d(TAG, "tapjoy_connect");
        Context ctxt = JNILib.context;
        Hashtable<String,Object> flags = new Hashtable<String,Object>();
        // The only flag passed to the request turns on SDK logging.
        flags.put("enable_logging", "true");
        // The request completes asynchronously, and its outcome reaches only the two private log
        // methods below.
        TapjoyConnect.requestTapjoyConnect(ctxt, appid, secret, flags, new TapjoyConnectNotifier()
        {
            public void connectSuccess() 
            {
                onConnectSuccess();
            }
            
            public void connectFail() 
            {
                onConnectFail();
            }
        });
	}
	
	private static void onConnectSuccess()
	{
        Log.w(TAG, "tapjoy_connect_success");
	}
	
	private static void onConnectFail()
	{
        Log.w(TAG, "tapjoy_connect_fail");
	}
}
