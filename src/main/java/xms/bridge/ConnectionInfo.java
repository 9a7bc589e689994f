/*
 * Per-connection state for one XMS service client, which turns service callbacks into updates on
 * the client's MultiStore holder. The constructor uses reflection on the client's class hierarchy
 * to find the AIDL interface, its SERVICE_NAME, its asInterface method and its transaction count.
 * XmsServiceCallback then calls onConnectSuccess or onConnectError. These store or clear the
 * service in MultiStore.primary and release the AuthServiceConnection held in
 * MultiStore.secondary. The volatile fields are written from binder callbacks as well as by
 * disconnect.
 */
package xms.bridge;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.text.TextUtils;
import android.util.Pair;

import app.util.ToolUtils;

import auth.AuthRequest;
import auth.MultiStore;

import com.xiaomi.continuity.ClientConfig;
import com.xiaomi.continuity.ParcelUtils;
import com.xiaomi.xms.auth.IAuthService;
import com.xiaomi.xms.core.IXmsService;

import task.AuthServiceConnection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * State of one connection to an XMS service. The AIDL interface is found as the type argument of
 * the connection holder's generic MultiStore supertype.
 */
public final class ConnectionInfo {
    /**
     * Null when no type argument qualifies; serviceName and asInterfaceMethod are then null as
     * well, and interfaceMethodCount is -1.
     */
    public final Class iInterfaceClass;
    public final String serviceName;
    public final Method asInterfaceMethod;
    /**
     * Sent to the core as interface_transaction_count when the XMS service is requested.
     */
    public final int interfaceMethodCount;
    public final XmsServiceCallback xmsServiceCallback;
    /**
     * This instance is linked in createServiceProxy and unlinked in disconnect; the two calls only
     * match because both use this same object.
     */
    public final ConnectionDeathRecipient deathRecipient;
    /**
     * disconnect sets this to null. After that, onConnectError and onConnectSuccess skip the
     * client update and isConnected returns false.
     */
    public MultiStore connection;
    public volatile IXmsService xmsService;
    public volatile IBinder sourceBinder;
    public volatile boolean connected;
    /**
     * onConnectSuccess reads this to compute connect_duration.
     */
    public volatile long startConnectTime;


    public ConnectionInfo(MultiStore mtdAuthClient) {
        this.connection = mtdAuthClient;
        Class cls = null;
        if (mtdAuthClient != null) {
            try {
                // The search starts at the argument's runtime class, whose generic MultiStore
                // supertype names the AIDL interface.
                Class connectionClass = mtdAuthClient.getClass();
                Stack stack = new Stack();
                AidlClassUtils.findConnectionClassStack(connectionClass, stack);
                // A Stack iterates in insertion order, so candidates are tried from MultiStore
                // itself down toward the runtime class, and the first match wins.
                Iterator it = stack.iterator();
                while (it.hasNext()) {
                    cls = AidlClassUtils.findAidlGeneratedClass((Class) it.next());
                    if (cls != null) {
                        break;
                    }
                }
            } catch (Exception e) {
                ParcelUtils.error("AidlClassUtils", "getServiceInterfaceByConnection error", e);
            }
        }
        this.iInterfaceClass = cls;
        this.serviceName = AidlClassUtils.getServiceName(this.iInterfaceClass);
        this.asInterfaceMethod = AidlClassUtils.getAsInterfaceMethod(this.iInterfaceClass);
        int i = -1;
        if (this.iInterfaceClass != null) {
            try {
                // Counts the $Stub's declared fields whose names start with TRANSACTION_. A $Stub
                // with TRANSACTION_a, TRANSACTION_b and DESCRIPTOR gives 2. i becomes 0 only after
                // the fields are read, so a missing $Stub leaves -1.
                Field[] declaredFields = AidlClassUtils.forName(this.iInterfaceClass.getName().concat("$Stub")).getDeclaredFields();
                int length = declaredFields.length;
                i = 0;
                for (int i2 = 0; i2 < length; i2++) {
                    if (declaredFields[i2].getName().startsWith("TRANSACTION_")) {
                        i++;
                    }
                }
            } catch (Exception e2) {
                ParcelUtils.error("AidlClassUtils", "getTransactionCount error", e2);
            }
        }
        this.interfaceMethodCount = i;
        // Both objects get this instance as their target, so every state update and death notice
        // for this connection comes back here.
        this.xmsServiceCallback = new XmsServiceCallback(this);
        this.deathRecipient = new ConnectionDeathRecipient(0, this);
        mtdAuthClient.getClass();
    }

    /**
     * Tracks the failure and, for the two codes below, adds a PendingIntent to the bundle. Unless
     * the client's current service binder still answers a ping, it then clears MultiStore.primary
     * and hands the bundle to the waiting AuthServiceConnection. It releases that connection's
     * latch and posts a ConnectTask on the shared manager's handler.
     */
    public final void onConnectError(int i, String str, Bundle bundle) {
        ParcelUtils.info("ConnectionInfo", "onConnectError object:" + this + ", errorCode: " + i + ", errorMessage: " + str);
        HashMap hashMap = new HashMap();
        hashMap.put("task_type", "xms_service_connect");
        hashMap.put("task_result", "error");
        hashMap.put("error_code", Integer.valueOf(i));
        hashMap.put("error_message", str);
        // Bundle.getInt returns 0 for absent keys, so missing install details are reported as 0.
        if (bundle != null) {
            int i2 = bundle.getInt("status");
            int i3 = bundle.getInt("origin_code");
            int i4 = bundle.getInt("error_code");
            hashMap.put("install_status", Integer.valueOf(i2));
            hashMap.put("install_origin_code", Integer.valueOf(i3));
            hashMap.put("install_error_code", Integer.valueOf(i4));
        }
        trackEvent(hashMap);
        // For -102 and -108, a PendingIntent to the XMSF details page is put into the bundle.
        if (i == -102 || i == -108) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(XmsfDetailsLink.XMSF_DETAILS_URI);
            // Request code 0 and an equal intent make repeated calls return an equivalent
            // PendingIntent rather than a new one.
            PendingIntent activity = PendingIntent.getActivity(ToolUtils.getApplication(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
            // A null bundle is replaced here so the intent still reaches the
            // AuthServiceConnection. This also makes the bundle != null check further down true
            // for these two codes.
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putParcelable("pending_intent_jump_market", activity);
        }
        MultiStore mtdAuthClient = this.connection;
        if (mtdAuthClient != null) {
            IInterface service = (IInterface) mtdAuthClient.primary;
            if (service != null) {
                IBinder binder = service.asBinder();
                // A live, pingable binder ends the method here. primary and the
                // AuthServiceConnection are left untouched, and only the tracked event remains.
                if (binder != null && binder.isBinderAlive() && binder.pingBinder()) {
                    return;
                }
            }
            mtdAuthClient.primary = null;
            AuthServiceConnection connectService = (AuthServiceConnection) mtdAuthClient.secondary;
            connectService.getClass();
            // The origin code and message stored are always -100 and "Connection failed.",
            // whatever i and str were. The caller's own code appears only in the tracked event.
            ParcelUtils.debug("AuthConnectManager", "onConnectError errorCode: -100, errorMessage: Connection failed., errorBundle: " + bundle);
            connectService.errorBundle = bundle;
            if (bundle != null) {
                connectService.errorBundle.putInt("auth_bundle_origin_code", -100);
                connectService.errorBundle.putString("auth_bundle_origin_message", "Connection failed.");
            }
            connectService.service = null;
            // errorBundle and service are assigned before countDown, so a thread woken by the
            // latch sees the failure.
            CountDownLatch countDownLatch = connectService.latch;
            if (countDownLatch != null) {
                countDownLatch.countDown();
            }
            CopyOnWriteArrayList syncTasks = connectService.callbacks;
            // CopyOnWriteArrayList iterators work on a snapshot, so removing entries while
            // iterating does not throw ConcurrentModificationException.
            Iterator it = syncTasks.iterator();
            // any pending request makes this fail with ClassCastException
            if (it.hasNext()) {
                Pair pair = (Pair) it.next();
                syncTasks.remove(pair);
                pair.second.getClass();
                throw new ClassCastException();
            }
            ParcelUtils.debug("AuthConnectManagerForApk", "disconnect");
            MultiStore connection = connectService.connection;
            if (connection != null) {
                ClientConfig coreServiceManager = CoreServiceManagerHolder.SHARED_MANAGER;
                coreServiceManager.getClass();
                // The reconnect work is posted to the manager's handler and runs on that handler's
                // thread, not inside this callback.
                ConnectTask connectTask = new ConnectTask(coreServiceManager, connection, 0);
                ((Handler) coreServiceManager.handlerHolder.target).post(connectTask);
            }
        }
    }

    /**
     * iInterface is the proxy built in createServiceProxy and must implement IAuthService for the
     * cast below. The AuthServiceConnection's errorBundle is cleared and its service set before
     * the latch is counted down, so the waiting thread reads the new service.
     */
    public final void onConnectSuccess(IInterface iInterface) {
        ParcelUtils.info("ConnectionInfo", "onConnectSuccess object: " + this);
        this.connected = true;
        HashMap hashMap = new HashMap();
        hashMap.put("task_type", "xms_service_connect");
        hashMap.put("task_result", "success");
        hashMap.put("connect_duration", Math.max(0L, System.currentTimeMillis() - this.startConnectTime));
        trackEvent(hashMap);
        MultiStore mtdAuthClient = this.connection;
        if (mtdAuthClient != null) {
            mtdAuthClient.primary = iInterface;
            IAuthService service = (IAuthService) iInterface;
            AuthServiceConnection connectService = (AuthServiceConnection) mtdAuthClient.secondary;
            connectService.getClass();
            ParcelUtils.debug("AuthConnectManager", "onConnectSuccess service: " + service);
            connectService.errorBundle = null;
            connectService.service = service;
            CountDownLatch countDownLatch = connectService.latch;
            if (countDownLatch != null) {
                countDownLatch.countDown();
            }
            CopyOnWriteArrayList<Pair> syncTasks = connectService.callbacks;
            Iterator it = syncTasks.iterator();
            while (it.hasNext()) {
                Pair pair = (Pair) it.next();
                syncTasks.remove(pair);
                AuthRequest authRequest = (AuthRequest) pair.first;
                // a pending request with a callback makes this fail with ClassCastException
                if (pair.second != null) {
                    throw new ClassCastException();
                }
            }
        }
    }

    /**
     * When xmsService is present, the event goes through it. Otherwise it goes through the shared
     * core service with serviceName and the helper's package name. An empty service name is logged
     * and the event dropped; a missing xmsCore drops it silently. Exceptions are logged and never
     * reach the caller.
     */
    public final void trackEvent(HashMap hashMap) {
        try {
            if (this.xmsService != null) {
                this.xmsService.trackEvent(hashMap);
                return;
            }
            String str = this.serviceName;
            CoreServiceHelper coreServiceHelper = CoreServiceManagerHolder.SHARED_MANAGER.coreServiceHelper;
            coreServiceHelper.getClass();
            if (TextUtils.isEmpty(str)) {
                ParcelUtils.info("CoreServiceHelper", "service name is empty.");
            } else {
                if (coreServiceHelper.xmsCore == null) {
                    return;
                }
                coreServiceHelper.xmsCore.trackEvent(str, coreServiceHelper.packageName, hashMap);
            }
        } catch (Exception e) {
            ParcelUtils.error("ConnectionInfo", "track error", e);
        }
    }

    /**
     * Unlinks the death recipient so a later death of the source binder no longer calls
     * onConnectError. If unlinking throws, the error is logged and sourceBinder stays set, but
     * xmsService and connection are still cleared.
     */
    public final void disconnect() {
        ParcelUtils.info("ConnectionInfo", "disconnect object: " + this);
        this.connected = false;
        try {
            if (this.sourceBinder != null) {
                this.sourceBinder.unlinkToDeath(this.deathRecipient, 0);
                this.sourceBinder = null;
            }
        } catch (Exception e) {
            ParcelUtils.error("ConnectionInfo", "disconnect error", e);
        }
        this.xmsService = null;
        this.connection = null;
    }

    /**
     * True only when all of these hold: the connected flag, a client holder, a service in primary
     * whose binder is alive and answers a ping, a non-null xmsService, and a live, pingable
     * sourceBinder. Each pingBinder is a call into the remote process.
     */
    public final boolean isConnected() {
        boolean z = false;
        if (this.connected) {
            MultiStore mtdAuthClient = this.connection;
            if (mtdAuthClient != null) {
                IInterface service = (IInterface) mtdAuthClient.primary;
                if (service != null) {
                    IBinder binder = service.asBinder();
                    if (binder != null && binder.isBinderAlive() && binder.pingBinder() && this.xmsService != null && this.sourceBinder != null && this.sourceBinder.isBinderAlive() && this.sourceBinder.pingBinder()) {
                        z = true;
                    }
                }
            }
        }
        return z;
    }

    @Override
    public final String toString() {
        // needShowProgressNotification, needUserConfirmationDialog, needShowJumpMarkDialog and
        // progressNotificationId are fixed text here, not fields.
        return "ConnectionInfo{iInterfaceClass=" + this.iInterfaceClass + ", serviceName='" + this.serviceName + "', asInterface=" + this.asInterfaceMethod + ", interfaceMethodCount=" + this.interfaceMethodCount + ", xmsServiceCallback=" + this.xmsServiceCallback + ", deathRecipient=" + this.deathRecipient + ", needShowProgressNotification=false, needUserConfirmationDialog=false, needShowJumpMarkDialog=false, connection=" + this.connection + ", progressNotificationId=0, xmsService=" + this.xmsService + ", sourceBinder=" + this.sourceBinder + ", isConnected=" + this.connected + ", startConnectTime=" + this.startConnectTime + "}";
    }
}
