/*
 * Opens the system share chooser for a PNG image. The file is exposed to the receiving app through
 * a FileProvider content URI with temporary read permission. comOnCreate must run first to store
 * the activity used for both the URI and the chooser.
 */
package com.alnetia.tf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;

public class TfSharing implements TfComponent {

    private static String TAG = "tf::Sharing";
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

    // Shares the image through a FileProvider content URI.
    public static void share(String filename, String topic, String prompt) {
        Log.d(TAG, "Sharing image " + filename + " with topic " + topic);
        File file = new File(filename);
        //TODO: check it exists: file.exists()
        Uri imageUri = FileProvider.getUriForFile(
                activity_,
                "com.alnetia.sheepsters.fileprovider",
                file);

        Intent shareIntent = new Intent();
        // Lets the receiving app read the content URI even though it has no direct access to the
        // file.
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, topic);
        // TODO: try passing multiple items (images) if needed at all.
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/png");
        // The prompt becomes the chooser's title.
        activity_.startActivity(Intent.createChooser(shareIntent, prompt));
    }
}
