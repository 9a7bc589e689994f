/*
 * Answers security-status queries between trusted devices through CommHandle messages.
 * getDeviceStatus files the caller under the device id in pendingRecords. For the first caller
 * only, it sends event 16 and arms a 10 s AuthTimeoutTask. handleEvent either answers an incoming
 * 16 with this device's level from readLocalStatus, or on a 17 takes the waiting record out and
 * passes the peer's level to every callback. pendingRecords and requestTimeMap change only under
 * lock, and both alertRemote and readLocalStatus start warning threads for red levels.
 */
package app.remoteauth;

import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.ArrayMap;
import android.util.Slog;

import com.xiaomi.trustservice.IMiDeviceStatusCallback;
import com.xiaomi.trustservice.IMiDeviceStatusService;
import com.xiaomi.trustservice.truststatus.TrustStatusFlag;

import java.util.ArrayList;
import java.util.Timer;

import json.JsonException;
import json.JsonObject;
import task.EventRunnable;
import trust.comm.CommHandle;
import vendor.xiaomi.hardware.mrm.IMrm;

/**
 * Security status of a trusted device. The asking device sends event 16 (in two-way mode with its
 * own level, so the peer can warn its user too); the peer reads its flags from the IMrm HAL and
 * answers 17 with its level (IMiDeviceStatusCallback.SECURITY_LEVEL_*). Requests to one device
 * share one message; AuthTimeoutTask kind 2 answers them if the peer stays silent.
 */
public final class StatusEventHandler {
    private static final String TAG = "MiTrustService/statusEventHandle";
    public static StatusEventHandler instance;
    /**
     * Guards pendingRecords and requestTimeMap; callbacks are always called after it is released.
     */
    public final Object lock = new Object();
    // deviceId -> CallbackRecord of the callers waiting for that device
    public final ArrayMap pendingRecords = new ArrayMap();
    // deviceId -> time the request to that device went out
    public final ArrayMap requestTimeMap = new ArrayMap();
    /**
     * HAL proxy cached by readLocalStatus: null until the first lookup and again after a failed
     * call, so the next call looks it up anew.
     */
    public IMrm mrmService;

    /**
     * Asks the device for its status. record.code keeps the mode, record.pending whether a caller
     * wants the device name with the result.
     */
    public final void getDeviceStatus(CommHandle commHandle, String deviceId, IMiDeviceStatusCallback callback, int model, boolean needDeviceName) {
        Slog.d(TAG, "getDeviceStatus " + deviceId + " model " + model);
        synchronized (this.lock) {
            // A request to this device is already out, so the caller joins it and shares its
            // reply; no second message or timer is made, and this caller's model is ignored
            // because record.code keeps the first one.
            CallbackRecord record = (CallbackRecord) this.pendingRecords.get(deviceId);
            if (record != null) {
                record.callbacks.add(callback);
                record.count++;
                // OR-ed so that one caller asking for the name makes every caller of the record
                // get it: false then true gives true.
                record.pending |= needDeviceName;
                return;
            }
            record = new CallbackRecord();
            record.callbacks = new ArrayList();
            record.callbacks.add(callback);
            record.count = 1;
            record.code = model;
            record.pending = needDeviceName;
            this.pendingRecords.put(deviceId, record);
            // The same now value goes into requestTimeMap and into the timeout task.
            long now = System.currentTimeMillis();
            this.requestTimeMap.put(deviceId, now);
            JsonObject json = new JsonObject();
            json.put(16, "event_name");
            json.put(model, "model");
            // Only in two-way mode does the request carry this device's level and alert; this runs
            // under lock, so the HAL query inside readLocalStatus holds the lock too.
            if (model == IMiDeviceStatusService.MODE_TWOWAY) {
                int[] localStatus = readLocalStatus();
                json.put(localStatus[0], "status_level");
                json.put(localStatus[1], "status_alert");
            }
            commHandle.sendMessage(deviceId, json.toString());
            // The Timer fires the task once, 10000 ms after this point.
            new Timer().schedule(new AuthTimeoutTask(this, deviceId, now, 2), 10000L);
        }
    }

    public final void handleEvent(CommHandle commHandle, String deviceId, JsonObject json) {
        try {
            // A missing or non-int field anywhere below ends in the JsonException catch and is
            // only logged.
            int event = json.getInt("event_name");
            if (event == 16) {
                // The asker sends its level only in two-way mode; this device's user is then
                // warned about the asker before the reply goes out.
                if (json.map.containsKey("status_level")) {
                    alertRemote(json.getInt("status_level"), json.map.containsKey("status_alert") ? json.getInt("status_alert") : 0, deviceId);
                }
                // The reply always carries both fields, even to a one-way asker, and
                // readLocalStatus may also show this device's own warning.
                int[] status = readLocalStatus();
                JsonObject reply = new JsonObject();
                reply.put(17, "event_name");
                reply.put(status[0], "status_level");
                reply.put(status[1], "status_alert");
                commHandle.sendMessage(deviceId, reply.toString());
                return;
            }
            if (event != 17) {
                Slog.d(TAG, "illegal event name:" + event);
                return;
            }
            // Read before the record is removed, so a 17 without status_level leaves the request
            // waiting in pendingRecords.
            int level = json.getInt("status_level");
            CallbackRecord record;
            synchronized (this.lock) {
                // Both entries go together, so a later getDeviceStatus to this device starts a
                // fresh message and timer.
                record = (CallbackRecord) this.pendingRecords.remove(deviceId);
                this.requestTimeMap.remove(deviceId);
            }
            // With no waiting record the reply is dropped whole, including its alert, which is
            // then not shown.
            if (record == null) {
                Slog.d(TAG, "no request waits for " + deviceId);
                return;
            }
            // The name is looked up once for all callers, and only if one of them asked for it.
            String deviceName = record.pending ? commHandle.getDeviceInfo(deviceId) : null;
            // A failing callback is logged and the loop goes on, so the other callers still get
            // the result.
            for (Object callback : record.callbacks) {
                try {
                    ((IMiDeviceStatusCallback) callback).onResult(deviceId, level, deviceName);
                } catch (RemoteException e) {
                    Slog.d(TAG, "callbcak function error");
                }
            }
            // The user warning starts only after every callback has been called.
            alertRemote(level, json.map.containsKey("status_alert") ? json.getInt("status_alert") : 0, deviceId);
        } catch (JsonException e) {
            Slog.d(TAG, "json error: " + e);
        }
    }

    /** Warns this device's user about an unsafe peer: 2 tampered system, 6 security module off. */
    public final void alertRemote(int level, int localAlert, String deviceId) {
        // Only a red level with a nonzero alert leads to a notice: red with alert 1 starts
        // EventRunnable with 2, red with 5 gives 6, and green or alert 0 does nothing.
        if (level != IMiDeviceStatusCallback.SECURITY_LEVEL_RED || localAlert == 0) {
            return;
        }
        // Runs on a new thread; the caller does not wait for it.
        new Thread(new EventRunnable(deviceId, localAlert + 1, 1)).start();
    }

    /**
     * This device's level and the warning it shows itself (0 none, 1 tampered system, 5 security
     * module off), from the IMrm risk flags: root or SELinux off is red, an unlocked bootloader
     * orange, a factory-reset count yellow, none green.
     */
    public final int[] readLocalStatus() {
        byte[] flags = null;
        try {
            // waitForService can block until the HAL is up, so the first call may wait.
            if (this.mrmService == null) {
                this.mrmService = IMrm.Stub.asInterface(ServiceManager.waitForService(IMrm.DESCRIPTOR + "/default"));
            }
            if (this.mrmService != null) {
                flags = this.mrmService.getMiRiskStatus(new byte[0], new byte[]{(byte) TrustStatusFlag.version});
            }
        } catch (RemoteException e) {
            Slog.d(TAG, "call mrm service failed");
            // flags stay null, so this call reports red with alert 5.
            this.mrmService = null;
        }
        int level;
        int alert = 0;
        // No answer counts as the worst case: red with alert 5, the security-module warning.
        if (flags == null || flags.length == 0) {
            level = IMiDeviceStatusCallback.SECURITY_LEVEL_RED;
            alert = 5;
        } else if (TrustStatusFlag.contains(flags, TrustStatusFlag.FLAG_ROOT_STATUS_L1)
                || TrustStatusFlag.contains(flags, TrustStatusFlag.FLAG_SELINUX_STATUS_L1)
                || TrustStatusFlag.contains(flags, TrustStatusFlag.FLAG_UNLOCK_STATUS_L2)) {
            // The checks run in order and the first hit wins, so root together with an unlocked
            // bootloader L1 gives red, not orange; FLAG_UNLOCK_STATUS_L2 also counts as red here.
            level = IMiDeviceStatusCallback.SECURITY_LEVEL_RED;
            alert = 1;
        } else if (TrustStatusFlag.contains(flags, TrustStatusFlag.FLAG_UNLOCK_STATUS_L1)) {
            level = IMiDeviceStatusCallback.SECURITY_LEVEL_ORANGE;
        } else if (TrustStatusFlag.contains(flags, TrustStatusFlag.FLAG_FR_COUNTER_L1)) {
            level = IMiDeviceStatusCallback.SECURITY_LEVEL_YELLOW;
        } else {
            level = IMiDeviceStatusCallback.SECURITY_LEVEL_GREEN;
        }
        // Every call with a nonzero alert shows the warning on this device, including the calls
        // made while answering or sending a request.
        if (alert != 0) {
            new Thread(new EventRunnable(null, alert, 1)).start();
        }
        return new int[]{level, alert};
    }
}
