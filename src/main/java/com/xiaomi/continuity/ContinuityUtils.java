/*
 * Static helpers of the continuity client. They read typed objects from parcels, give the
 * process's Application as a Context, and find the MIME type and file name of a Uri.
 */
package com.xiaomi.continuity;

import android.app.ActivityThread;
import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.MimeTypeMap;

/**
 * Small helpers of the continuity client: typed reads of AIDL parcels and file facts of a Uri.
 */
public final class ContinuityUtils {
    private ContinuityUtils() {
    }

    /** Reads an object written by Parcel.writeTypedObject: a presence int, then the object. */
    public static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readTypedObject(creator);
    }

    /** The application this process runs. */
    public static Context getContext() {
        return ActivityThread.currentApplication();
    }

    /** The content type the resolver gives, else the one the file extension names. */
    public static String getMimeType(Uri uri) {
        String type = null;
        // file Uris skip the content resolver and go straight to the extension lookup.
        if (!"file".equals(uri.getScheme())) {
            type = getContext().getContentResolver().getType(uri);
        }
        if (type == null) {
            // Fallback by extension: a Uri ending in report.pdf gives the extension pdf and the
            // type application/pdf when the resolver had none.
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        // Never returns null, even when neither lookup finds a type.
        return type == null ? "" : type;
    }

    /** The last path segment of the Uri, or "" when it has none. */
    public static String getFileName(Uri uri) {
        String name = uri.getLastPathSegment();
        return name == null ? "" : name;
    }
}
