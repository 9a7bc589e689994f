/*
 * Watches setting changes on the main looper. When the changed URI names the log key, it reads
 * that setting and applies it as the current log level.
 */
package log;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.continuity.netbus.utils.Log;

public final class LogConfigObserver extends ContentObserver {

    public final Context context;

    public LogConfigObserver(Context context) {
        super(new Handler(Looper.getMainLooper()));
        this.context = context;
    }

    @Override // android.database.ContentObserver
    public final void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        String lastPathSegment = uri.getLastPathSegment();
        // Only a change whose last URI segment is exactly this key is handled, and a URI with no
        // segments is ignored.
        if (lastPathSegment == null || !lastPathSegment.equals("com.xiaomi.continuity.log")) {
            return;
        }
        String readSystemSetting = Log.readSystemSetting(this.context, lastPathSegment);
        // An empty or missing setting value leaves the current log level unchanged.
        if (TextUtils.isEmpty(readSystemSetting)) {
            return;
        }
        Log.setLogLevel(Log.parseLogLevel(readSystemSetting));
    }
}
