/*
 * Reads a whole asset file from the app's AssetManager into a byte array, logging and returning
 * null when the asset cannot be opened or read.
 */
package com.xiaomi.continuity.netbus.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public final class ResFileUtils {
    private static final String TAG = "NetBusResFileUtils";
    public static byte[] assetJsonFile(String schemaFile, Context context) {
        AssetManager assets = context.getAssets();
        byte[] buffer = null;
        try {
            InputStream inputStream = assets.open(schemaFile);
            // The buffer is sized from available() and filled by a single read call.
            int length = inputStream.available();
            buffer = new byte[length];
            inputStream.read(buffer);
            inputStream.close();
        } catch (IOException e) {
            Log.e(TAG, "assetJsonFile error: " + e.getMessage());
            return null;
        }
        return buffer;
    }
}
