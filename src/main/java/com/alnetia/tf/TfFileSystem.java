/*
 * Returns directory locations in the app's internal storage for native code, using the activity
 * stored by comOnCreate, which must run before any getter.
 */
package com.alnetia.tf;

import android.content.Intent;

import java.io.File;

public class TfFileSystem implements TfComponent {
    private static String TAG = "tf::FileSystem";
    private static TfActivity activity_;

    @Override
    public void comOnCreate(TfInfo info) {
        activity_ = info.activity_;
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
    public boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static File getAppDocDir() {
        return activity_.getFilesDir();
    }
    /**
     * Same directory as getAppDocDir, so app and user documents share one location.
     */
    public static File getUserDocDir() {
        return activity_.getFilesDir();
    }
    public static File getSharedDocDir() {
        // Uses a "shared" subfolder of the files directory; an existing folder is fine, and the
        // mkdirs result is not checked, so the File comes back even if creation failed.
        File out = new File(activity_.getFilesDir() + File.separator + "shared");
        out.mkdirs();
        return out;
    }
    public static File getCacheDir() {
        return activity_.getCacheDir();
    }
}
