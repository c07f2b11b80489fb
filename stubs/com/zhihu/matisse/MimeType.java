// Stand-in for Matisse by zhihu (com.zhihu.matisse): only the members this app calls.
package com.zhihu.matisse;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Media types a picker can offer, each with its MIME type and file extensions.
 */
public enum MimeType {
    JPEG("image/jpeg", "jpg", "jpeg"),
    PNG("image/png", "png"),

    MPEG("video/mpeg", "mpeg", "mpg"),
    MP4("video/mp4", "mp4", "m4v"),
    QUICKTIME("video/quicktime", "mov"),
    THREEGPP("video/3gpp", "3gp", "3gpp"),
    THREEGPP2("video/3gpp2", "3g2", "3gpp2"),
    MKV("video/x-matroska", "mkv"),
    WEBM("video/webm", "webm"),
    TS("video/mp2ts", "ts"),
    AVI("video/avi", "avi");

    private final String mMimeTypeName;
    private final Set<String> mExtensions;

    MimeType(String mimeTypeName, String... extensions) {
        mMimeTypeName = mimeTypeName;
        mExtensions = new HashSet<>(Arrays.asList(extensions));
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(MPEG, MP4, QUICKTIME, THREEGPP, THREEGPP2, MKV, WEBM, TS, AVI);
    }

    @Override
    public String toString() {
        return mMimeTypeName;
    }

    /** Whether the content at uri is of this type, by its MIME type or its file extension. */
    public boolean checkType(ContentResolver resolver, Uri uri) {
        if (uri == null) {
            return false;
        }
        MimeTypeMap map = MimeTypeMap.getSingleton();
        String type = resolver.getType(uri);
        String extension = type == null ? null : map.getExtensionFromMimeType(type);
        if (extension != null && mExtensions.contains(extension.toLowerCase(Locale.US))) {
            return true;
        }
        String path = getPath(resolver, uri);
        if (path == null) {
            return false;
        }
        path = path.toLowerCase(Locale.US);
        for (String ext : mExtensions) {
            if (path.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /** The file path of a media-store Uri (its DATA column), or the path of any other Uri. */
    private static String getPath(ContentResolver resolver, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor == null || !cursor.moveToFirst()) {
                    return null;
                }
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            } catch (RuntimeException e) {
                return null;
            }
        }
        return uri.getPath();
    }
}
