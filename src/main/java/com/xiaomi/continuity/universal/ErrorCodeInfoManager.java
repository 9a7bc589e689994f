/*
 * Turns an integer error code into a readable message. The first lookup fills a static map from
 * the Bundle that UniversalFeatureManager returns, and every lookup reads that map while holding
 * its lock. If the map has no entry for a code, or the entry is empty, ContinuityNetBusManager is
 * asked next. If that also gives nothing, a fixed placeholder is used, so the result is never null
 * or empty.
 */
package com.xiaomi.continuity.universal;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.continuity.netbus.ContinuityNetBusManager;
import com.xiaomi.continuity.netbus.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class ErrorCodeInfoManager {
    private static final String ERROR_CODE_NOT_DEFINED = "error code isn't defined";
    private static final String TAG = "ErrorCodeInfo.Manager";

    private static final Map<Integer, String> sErrorInfoMap = new HashMap<>();

    private static void loadErrInfoMap(Context context) {
        if (context == null) {
            Log.e(TAG, "load error info map, context == null!");
            return;
        }
        UniversalFeatureManager universalFeatureManager = UniversalFeatureManager.getInstance(context);
        Bundle bundle = universalFeatureManager.getErrMsgMap();
        for (String key : bundle.keySet()) {
            // Bundle keys are codes written as decimal strings, for example "1001" becomes key
            // 1001. A non-numeric key makes Integer.valueOf throw NumberFormatException, and that
            // exception leaves getErrMsg.
            sErrorInfoMap.put(Integer.valueOf(key), bundle.getString(key));
        }
        Log.d(TAG, "error info map size = " + sErrorInfoMap.size());
    }

    public static String getErrMsg(Context context, int error_code) {
        Log.d(TAG, "get error message, errorCode = " + error_code);
        String message = null;
        synchronized (sErrorInfoMap) {
            // A null context or a failed service call leaves the map empty, so the load is tried
            // again on the next call.
            if (sErrorInfoMap.isEmpty()) {
                loadErrInfoMap(context);
            }
            message = sErrorInfoMap.get(error_code);
        }

        if (TextUtils.isEmpty(message)) {
            message = ContinuityNetBusManager.getInstance(context).getErrMsg(error_code);
            if (TextUtils.isEmpty(message)) {
                message = ERROR_CODE_NOT_DEFINED;
            }
        }
        return message;
    }
}
