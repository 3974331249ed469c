/*
 * Lifecycle hooks TfActivity forwards to every registered module with a TfInfo; returning true
 * from comHandleActivityResult stops later modules from seeing that result.
 */
package com.alnetia.tf;

import android.content.Intent;

public interface TfComponent {
	public void comOnCreate(TfInfo info);
	public void comOnStart(TfInfo info);
	public void comOnStop(TfInfo info);
	public void comOnResume(TfInfo info);
	public void comOnRestart(TfInfo info);
	public void comOnPause(TfInfo info);
	public void comOnDestroy(TfInfo info);
	public boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent data);
}
