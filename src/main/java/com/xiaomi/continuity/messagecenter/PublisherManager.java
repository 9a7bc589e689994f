/*
 * Gives a process one shared client for a message-center system service reached over Binder, so it
 * can publish and withdraw messages on topics and add or remove topic subscribers. getInstance
 * builds the single instance, which looks the service binder up by name, wraps it as
 * IMessageCenter and links a death recipient to it. Every operation first redoes that lookup
 * whenever the service is not marked alive, then sends its request tagged with the caller's
 * package name. App callbacks are wrapped in Binder stubs, and a missing service or a
 * RemoteException becomes a MultiPublisherErrorCode value. All public instance methods are
 * synchronized on the instance.
 */
package com.xiaomi.continuity.messagecenter;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.xiaomi.continuity.ContinuityServiceManager;
import com.xiaomi.continuity.errorcode.MultiPublisherErrorCode;
import com.xiaomi.continuity.netbus.utils.Log;

import java.util.Objects;

public class PublisherManager {

    private static final String TAG = "message-center-PublisherManager";

    /**
     * Null until a lookup succeeds, and set back to null by the death recipient; each operation
     * checks it and returns ERR_CODE_BIND_SERVICE_FAILED while it is still null.
     */
    private IMessageCenter mService;

    private String mCurrentPkg;

    /**
     * True only after a successful lookup and false again after binder death, so a dead service
     * causes a fresh lookup on the next operation.
     */
    private boolean isServiceAlive = false;
    private DeathCallback mDeathCallback = null;

    private Context mContext;

    private static PublisherManager sInstance;

    /**
     * Looks the service up once and, on success, registers the death handling that resets
     * mService, isServiceAlive and notifies mDeathCallback.
     */
    private void initRemoteService(Context context) {
        if (context == null) {
            Log.e(TAG, "initRemoteService error: context is null");
            return;
        }
        // Because the counter starts at 1, the loop makes a single lookup attempt; a larger start
        // value would retry with a 50 ms pause after each failed attempt.
        int tryTimes = 1;
        while (tryTimes > 0) {
            tryTimes--;
            IBinder iBinder = ContinuityServiceManager.getServiceManager(context).getService(
                    "continuty_message_center");
            if (iBinder != null) {
                mService = IMessageCenter.Stub.asInterface(iBinder);
                if (null != mService) {
                    Log.i(TAG, "mService is alive,  break.");
                    break;
                }
            }
            // Reached only after a failed attempt, because a successful one breaks out of the loop
            // first.
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Log.e(TAG, "initRemoteService error : " + e.getMessage());
            }
        }

        // need register binderDied
        if (null != mService) {
            isServiceAlive = true;
            try {
                // Clearing the service and the alive flag here makes the next operation look the
                // service up again; the registered DeathCallback, if any, is told afterwards.
                mService.asBinder().linkToDeath(() -> {
                    Log.e(TAG, "initRemoteService binderDied");
                    isServiceAlive = false;
                    mService = null;
                    if (mDeathCallback != null) {
                        mDeathCallback.onBinderDied();
                    }
                }, 0);
            } catch (RemoteException e) {
                Log.e(TAG, "initRemoteService e : " + e.getMessage());
            }
        } else {
            Log.e(TAG, "PublisherManager get mService error");
        }
    }

    /**
     * With a null context, mContext and mCurrentPkg stay null but getInstance still caches the
     * instance; later operations then redo the lookup with a null context, which only logs, so
     * they return ERR_CODE_BIND_SERVICE_FAILED.
     */
    private PublisherManager(Context context) {
        if (context == null) {
            Log.e(TAG, "PublisherManager get context null");
            return;
        }
        mContext = context;
        mCurrentPkg = context.getPackageName();
        initRemoteService(context);
    }

    /**
     * The context matters only on the first call; later calls return the cached instance whatever
     * context they pass.
     */
    public static synchronized PublisherManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PublisherManager(context);
        }
        return sInstance;
    }

    /**
     * Replaces any earlier callback; null turns notification off, since the death recipient checks
     * for null before calling.
     */
    public synchronized void registerDeathCallback(DeathCallback callback) {
        mDeathCallback = callback;
    }

    public synchronized int addSubscribeListener(String topic, SubscriberListener subscriberListener) {
        int ret;
        if (isServiceAlive == false) {
            initRemoteService(mContext);
        }

        try {
            if (null != mService) {
                // A new stub is made on each call, so the service receives a distinct listener
                // object every time.
                ret = mService.addSubscribeListener(
                        topic, mCurrentPkg, new ISubscriberListener.Stub() {
                            @Override
                            public void onSubscribe(String msgTopic, String packageName,
                                                    MessageData data) {
                                // Deliveries with an empty package name or null data are dropped
                                // and never reach the app listener.
                                if (!TextUtils.isEmpty(packageName) && data != null) {
                                    subscriberListener.onSubscribe(msgTopic, packageName, data);
                                }
                            }
                        });
            } else {
                Log.e(TAG, "subscribeMessage error : mService is null");
                ret = MultiPublisherErrorCode.ERR_CODE_BIND_SERVICE_FAILED;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "subscribeMessage RemoteException : " + e.getMessage());
            ret = MultiPublisherErrorCode.ERR_CODE_SERVICE_EXCEPTION;
        }

        return ret;
    }

    public synchronized int removeSubscribeListener(final String topic) {
        Log.i(TAG, "unSubscribe :" + topic );
        int ret;
        if (isServiceAlive == false) {
            initRemoteService(mContext);
        }

        try {
            if (null != mService) {
                // The subscription is named by topic and this package alone, so no listener object
                // is passed.
                ret = mService.removeSubscribeListener(topic, mCurrentPkg);
            } else {
                Log.e(TAG, "subscribeMessage error : mService is null");
                ret = MultiPublisherErrorCode.ERR_CODE_BIND_SERVICE_FAILED;
            }
        } catch (RemoteException ex) {
            Log.e(TAG, "unSubscribe e: " + ex.getMessage());
            ret = MultiPublisherErrorCode.ERR_CODE_SERVICE_EXCEPTION;
        }

        return ret;
    }

    public synchronized int publish(
            String topic,
            MessageOptions publishOptions,
            MessageData messageData,
            IPublishResult callback) {
        int ret;
        // Any null argument throws NullPointerException before a lookup or remote call happens.
        Objects.requireNonNull(topic);
        Objects.requireNonNull(messageData);
        Objects.requireNonNull(publishOptions);
        Objects.requireNonNull(callback);
        if (isServiceAlive == false) {
            initRemoteService(mContext);
        }

        try {
            if (null != mService) {
                // The returned int comes from this synchronous call, separately from the outcome
                // later forwarded through the stub to the caller's callback.
                ret = mService.publish(topic, mCurrentPkg,
                            publishOptions, messageData, new PublishResult.Stub() {
                                @Override
                                public void onSendFailed(MessageData data, int reason) {
                                    Log.i(TAG, "message-center sdk onSendFailed");
                                    callback.onSendFailed(data, reason);
                                }

                                @Override
                                public void onSendSuccess(MessageData data, int code) {
                                    Log.i(TAG, "message-center sdk OnSendSuccess");
                                    callback.onSendSuccess(data, code);
                                }
                            });
            } else {
                Log.e(TAG, "message-center sdk publishMessage error : mService is null");
                ret = MultiPublisherErrorCode.ERR_CODE_BIND_SERVICE_FAILED;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "message-center sdk publishMessage RemoteException : " + e.getMessage());
            ret = MultiPublisherErrorCode.ERR_CODE_SERVICE_EXCEPTION;
        }

        return ret;
    }

    public synchronized int unPublish(String topic) {
        int ret;
        if (isServiceAlive == false) {
            initRemoteService(mContext);
        }

        try {
            if (null != mService) {
                ret = mService.unPublish(topic, mCurrentPkg);
            } else {
                Log.e(TAG, "subscribeMessage error : mService is null");
                ret = MultiPublisherErrorCode.ERR_CODE_BIND_SERVICE_FAILED;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "unPublishMessage e : " + e.getMessage());
            ret = MultiPublisherErrorCode.ERR_CODE_SERVICE_EXCEPTION;
        }
        return ret;
    }

    public interface IPublishResult {
        void onSendFailed(MessageData data, int reason);

        void onSendSuccess(MessageData data, int code);
    }

    public interface SubscriberListener {
        void onSubscribe(String topic, String packageName, MessageData messageData);
    }

    public interface DeathCallback {
        void onBinderDied();
    }
}
