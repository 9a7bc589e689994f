/*
 * Runs one of two jobs picked by kind on whichever thread executes it. Kind 1 turns a status code
 * into a localized warning and shows it in an overlay alert dialog, running its own Looper so a
 * non-main thread can drive the dialog. Any other kind builds a MiSight event for a secure-camera
 * open and sends it. That event reports a hashed package name for the calling pid.
 */
package task;

import android.content.res.Resources;
import android.os.Looper;
import android.util.Slog;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import com.miui.misight.mievent.MiSight;
import com.xiaomi.trustservice.StringResources;
import com.xiaomi.trustservice.StyleResources;
import com.xiaomi.trustservice.miui.widget.AlertDialog;
import com.xiaomi.trustservice.secmedia.MiSecCamServiceImpl;

import trust.comm.CommHandle;
import event.MiSightEvent;
import json.JsonException;
import json.JsonObject;
import app.util.ToolUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public final class EventRunnable implements Runnable {
    /**
     * Selects the branch in run: 1 shows the warning dialog and any other value sends the event.
     */
    public final int kind;
    /**
     * Status code in the dialog branch; caller process id in the event branch.
     */
    public final int intValue;
    /**
     * Device identifier String for dialog codes 2, 4 and 6; a MiSecCamServiceImpl in the event
     * branch.
     */
    public final Object payload;

    public EventRunnable(Object payload, int intValue, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.intValue = intValue;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object payload = this.payload;
        switch (this.kind) {
            case 1:
                // Gives this thread a Looper, which the dialog needs; Looper.prepare throws if the
                // thread already has one.
                Looper.prepare();
                CommHandle commHandle = CommHandle.instance;
                if (commHandle == null) {
                    Slog.d("MiTrustService/statusEventHandle", "remote serice has been destoryed");
                } else {
                    Resources resources = commHandle.context.getResources();
                    int code = this.intValue;
                    String str;
                    // Codes 1 and 5 describe this device, while 2, 4 and 6 put the peer device
                    // info into the message. Any other code, 3 included, falls back to the unknown
                    // error text.
                    if (code == 1) {
                        str = "" + resources.getString(StringResources.system_tempering);
                    } else if (code == 2) {
                        str = "" + resources.getString(StringResources.remote_system_tempering, CommHandle.instance.getDeviceInfo((String) payload));
                    } else if (code == 4) {
                        str = "" + resources.getString(StringResources.remote_virtual_device, CommHandle.instance.getDeviceInfo((String) payload));
                    } else if (code == 5) {
                        str = "" + resources.getString(StringResources.security_module_shutdown);
                    } else if (code == 6) {
                        str = "" + resources.getString(StringResources.remote_security_module_shutdown, CommHandle.instance.getDeviceInfo((String) payload));
                    } else {
                        str = "" + resources.getString(StringResources.unknow_error);
                    }
                    Slog.d("MiTrustService/statusEventHandle", str);
                    AlertDialog alertDialog = new AlertDialog(new ContextThemeWrapper(CommHandle.instance.context, StyleResources.Theme_MiuixStyleDialog));
                    alertDialog.setTitle(StringResources.system_warning);
                    alertDialog.setMessage(str);
                    alertDialog.setPositiveButton(alertDialog.getContext().getText(StringResources.alert_confirm), null);
                    // Show as a system-level window so it appears outside any activity
                    alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                    alertDialog.show();
                    // Blocks this thread dispatching messages for the dialog, so run does not
                    // return until this looper quits.
                    Looper.loop();
                }
                return;
            default:
                MiSightEvent miSightEvent = new MiSightEvent();
                JsonObject jsonObject = new JsonObject();
                miSightEvent.params = jsonObject;
                miSightEvent.eventId = 1000;
                System.currentTimeMillis();
                // Each put sits in its own try so one failing entry goes to handleException and
                // the later entries are still added.
                try {
                    ((JsonObject) miSightEvent.params).put("YOUR_APP_ID", "appId");
                } catch (JsonException e) {
                    MiSightEvent.handleException(e);
                }
                try {
                    ((JsonObject) miSightEvent.params).put("OpenSecCam", "eventName");
                } catch (JsonException e) {
                    MiSightEvent.handleException(e);
                }
                // Looks up the package that owns the pid in intValue through the service held by
                // the payload.
                String callerName = ToolUtils.getPackageNameForPid(((MiSecCamServiceImpl) payload).service, this.intValue);
                MessageDigest messageDigest;
                try {
                    messageDigest = MessageDigest.getInstance("SHA-256");
                } catch (NoSuchAlgorithmException e) {
                    Slog.d("MiTrustService/MiSecCamService", "messageDigest error:" + e);
                    return;
                }
                // Only a truncated hash of the caller is reported
                byte[] digestPrefix = Arrays.copyOfRange(messageDigest.digest(callerName.getBytes()), 0, 16);
                // Hex-encodes the first 16 of the 32 SHA-256 bytes; getBytes uses the platform
                // default charset, so the hash depends on it.
                String hashedCaller = ToolUtils.bytesToHex(digestPrefix);
                try {
                    ((JsonObject) miSightEvent.params).put(hashedCaller, "CallerPackageName");
                } catch (JsonException e) {
                    MiSightEvent.handleException(e);
                }
                try {
                    // jsonObject is the same object as params, so this entry goes into the event
                    // too.
                    jsonObject.put(1, "CallTimes");
                } catch (JsonException e) {
                    MiSightEvent.handleException(e);
                }
                // Sends only after every field has been tried; an unavailable SHA-256 returns
                // earlier and nothing is sent.
                MiSight.sendEvent(miSightEvent);
                Slog.d("MiTrustService/MiSecCamService", "finish send event:" + ToolUtils.bytesToHex(digestPrefix));
                return;
        }
    }

    public EventRunnable(int intValue, String str) {
        this.kind = 1;
        this.intValue = intValue;
        this.payload = str;
    }
}
