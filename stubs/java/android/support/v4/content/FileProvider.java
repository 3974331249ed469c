// Stand-in for the Android support library's FileProvider: makes a content URI for a file under an
// authority. Files in the app's files or cache folder get "files/..." or "cache/...", others
// "root/<absolute path>".
package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class FileProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        String path = canonical(file);
        String name = "root";
        String rest = path;
        String filesDir = canonical(context.getFilesDir());
        String cacheDir = canonical(context.getCacheDir());
        if (path.startsWith(filesDir + "/")) {
            name = "files";
            rest = path.substring(filesDir.length());
        } else if (path.startsWith(cacheDir + "/")) {
            name = "cache";
            rest = path.substring(cacheDir.length());
        }
        Uri.Builder b = new Uri.Builder().scheme("content").authority(authority).appendPath(name);
        for (String segment : rest.split("/")) {
            if (!segment.isEmpty()) {
                b.appendPath(segment);
            }
        }
        return b.build();
    }

    private static String canonical(File f) {
        try {
            return f.getCanonicalPath();
        } catch (IOException e) {
            return f.getAbsolutePath();
        }
    }
}
