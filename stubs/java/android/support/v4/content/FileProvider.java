// Stand-in for the Android support library's FileProvider: the content provider that the manifest
// declares. It exposes the folders listed by its meta-data android.support.FILE_PROVIDER_PATHS
// (files-path and cache-path, each a name and a path), gives a file inside one of them the URI
// content://authority/name/relative-path, refuses a file outside all of them, and opens such a URI
// read-only for the app that was granted it.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileProvider extends ContentProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        String path = canonical(file);
        String name = null;
        String root = "";
        for (Map.Entry<String, String> e : roots(context, authority).entrySet()) {
            String candidate = e.getValue();
            if ((path.equals(candidate) || path.startsWith(candidate + "/"))
                    && candidate.length() > root.length()) {
                name = e.getKey();
                root = candidate;
            }
        }
        if (name == null) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        }
        Uri.Builder b = new Uri.Builder().scheme("content").authority(authority).appendPath(name);
        for (String segment : path.substring(root.length()).split("/")) {
            if (!segment.isEmpty()) {
                b.appendPath(segment);
            }
        }
        return b.build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The mode is ignored and every file opens read-only, whereas the library's FileProvider opens
     * writable modes such as w or rw as asked.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        String name = fileFor(uri).getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        return type != null ? type : "application/octet-stream";
    }

    /**
     * The projection is ignored and both columns always come back; the library's query returns
     * only the requested ones.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        File file = fileFor(uri);
        MatrixCursor cursor = new MatrixCursor(
                new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[] {file.getName(), file.length()});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    /**
     * The library's FileProvider deletes the file and answers 1 or 0; this stub throws instead.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external deletes");
    }

    private File fileFor(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String root = roots(getContext(), uri.getAuthority()).get(segments.get(0));
        return new File(root, TextUtils.join("/", segments.subList(1, segments.size())));
    }

    // The exposed folders by name, each resolved to its canonical path.
    private static Map<String, String> roots(Context context, String authority) {
        Map<String, String> roots = new LinkedHashMap<String, String>();
        PackageManager pm = context.getPackageManager();
        ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        XmlResourceParser in = info.loadXmlMetaData(pm, "android.support.FILE_PROVIDER_PATHS");
        try {
            for (int type = in.next(); type != XmlResourceParser.END_DOCUMENT; type = in.next()) {
                if (type != XmlResourceParser.START_TAG) {
                    continue;
                }
                // Only files-path and cache-path are read; the library also maps external-path,
                // external-files-path and external-cache-path, which this stub skips.
                File base = "files-path".equals(in.getName()) ? context.getFilesDir()
                        : "cache-path".equals(in.getName()) ? context.getCacheDir() : null;
                if (base != null) {
                    roots.put(in.getAttributeValue(null, "name"),
                            canonical(new File(base, in.getAttributeValue(null, "path"))));
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Failed to parse " + authority + " paths", e);
        } finally {
            in.close();
        }
        return roots;
    }

    private static String canonical(File f) {
        try {
            return f.getCanonicalPath();
        } catch (IOException e) {
            return f.getAbsolutePath();
        }
    }
}
