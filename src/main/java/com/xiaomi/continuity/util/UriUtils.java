/*
 * Gets a file name, a MIME type or an input stream from a Uri without the caller passing a
 * Context. getCurApplication finds the process's Application by reflection and caches it in a
 * static field. It tries ActivityThread.currentApplication first and falls back to
 * AppGlobals.getInitialApplication. All three public methods use that Application's
 * ContentResolver. For content: Uris the provider is asked; other schemes, or an empty answer from
 * the provider, fall back to parsing the last path segment.
 */
package com.xiaomi.continuity.util;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.xiaomi.continuity.netbus.utils.Log;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Method;

/**
 * uri操作类
 */
public class UriUtils {
    public static final String TAG = "UriUtils";

    /**
     * Once this is non-null it is returned with no further reflection. While it is null, each call
     * tries both reflection routes again.
     */
    private static Context sContext;


    private static Context getCurApplication() {
        if (sContext != null) {
            return sContext;
        }
        Application application = null;
        // Reflection failures are logged, not thrown, and application stays null, so the
        // AppGlobals route is tried next.
        try {
            Class activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getDeclaredMethod("currentApplication");
            method.setAccessible(true);
            application = (Application) method.invoke(null);
        } catch (Exception e) {
            Log.e(TAG, "getCurApplication reflect ActivityThread exception : " + e.getMessage());
        }

        if (application != null) {
            sContext = application;
            Log.i(TAG, "application from ActivityThread");
            return sContext;
        }

        try {
            Class appGlobals = Class.forName("android.app.AppGlobals");
            Method method = appGlobals.getDeclaredMethod("getInitialApplication");
            method.setAccessible(true);
            application = (Application) method.invoke(null);
        } catch (Exception e) {
            Log.e(TAG, "getCurApplication reflect AppGlobals exception : " + e.getMessage());
        }
        // If both routes fail this stores and returns null, and the next call tries again.
        sContext = application;
        Log.i(TAG, "application from AppGlobals");
        return sContext;
    }

    /**
     * 通过uri解析出文件名称
     * @param uri uri
     * @return 文件名称
     */
    public static String parseFileNameByUri(Uri uri) {
        String result = "";
        // Only content: Uris are queried, and only the DISPLAY_NAME of the first row is read. For
        // file: and other schemes, result stays empty and the fallback below is used.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                String[] projection = {OpenableColumns.DISPLAY_NAME};
                cursor = getCurApplication().getContentResolver().query(uri, projection,
                        null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (TextUtils.isEmpty(result)) {
            // For example, a Uri ending in /docs/report.pdf gives "report.pdf". A Uri with no path
            // segments gives null.
            result = uri.getLastPathSegment();//使用以上方法未获取到，就直接截取
        }

        Log.i(TAG, "parseFileNameByUri:scheme = " + uri.getScheme() + " ,result = " + result);
        return result;
    }

    /**
     * 通过uri解析文件类型
     * @param uri uri
     * @return 文件类型
     */
    public static String parseMimeTypeByUri(Uri uri) {
        String result = "";
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            result = getCurApplication().getContentResolver().getType(uri);
        } else {
            String value = uri.getLastPathSegment();
            if (!TextUtils.isEmpty(value)) {
                // The extension is the text after the last dot. "photo.final.jpg" splits into
                // three parts and "jpg" is looked up. "README" gives one part and no type. "name."
                // also gives one part, because split drops the trailing empty string.
                String[] splits = value.split("\\.");
                if (splits.length >= 2 && !TextUtils.isEmpty(splits[splits.length - 1])) {
                    result = MimeTypeMap.getSingleton().getMimeTypeFromExtension(splits[splits.length - 1]);
                }
            }
        }
        Log.i(TAG, "parseMimeTypeByUri:scheme = " + uri.getScheme() + " ,mimeType = " + result);
        // getType and the extension lookup can return null; it becomes an empty string, so callers
        // never receive null.
        return TextUtils.isEmpty(result) ? "" : result;
    }

    private static InputStream getInputStreamFromUri(Context context, Uri uri) throws FileNotFoundException {
        return context.getContentResolver().openInputStream(uri);
    }

    /**
     * uri转换成输入流
     * @param uri uri
     * @return 输入流
     * @throws FileNotFoundException 异常
     */
    public static InputStream uriToInputStream(Uri uri) throws FileNotFoundException {
        // The caller owns the returned stream and must close it. openInputStream throws
        // FileNotFoundException when the provider cannot open the Uri.
        return getInputStreamFromUri(getCurApplication(), uri);
    }
}
