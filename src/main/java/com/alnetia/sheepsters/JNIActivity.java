/*
 * Launches the game activity, handing this app's package name to the TfActivity create step.
 */
package com.alnetia.sheepsters;

import android.os.Bundle;

import com.alnetia.tf.TfActivity;

public class JNIActivity extends TfActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "com.alnetia.sheepsters");
    }
}
