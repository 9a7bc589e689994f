package app.ui.widget;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.IInterface;
import android.os.LocaleList;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.g_2;
import androidx.activity.l_2;
import androidx.emoji2.text.MetadataRepo;
import androidx.emoji2.text.m_2;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.timepicker.e_2;
import com.xiaomi.continuity.IContinuityServiceManager;
import com.xiaomi.continuity.ParcelUtils;
import com.xiaomi.continuity.channel.ChannelManager;
import com.xiaomi.continuity.netbus.utils.Log;
import com.xiaomi.continuity.networking.RemoteServiceConnector;
import com.xiaomi.trustservice.MiscResources;
import com.xiaomi.trustservice.lockscreenui.ErrorTipView;
import com.xiaomi.trustservice.remoteservice.locksettings.LockScreenUIActivity;
import com.xiaomi.xms.base.TemporaryInvisibleActivity;

import app.lockscreen.ErrorTipTimer;
import app.locale.AppDelegate;
import app.locale.AppDelegateImpl;
import app.locale.LanguageTagParser;
import app.locale.LocaleManagerHelper;
import app.service.PendingJob;
import app.service.ServiceConnectorImpl;
import app.service.ServiceFetcher;
import app.service.TimeoutFuture;
import app.sidesheet.SettleRunnable;
import app.util.ToolUtils;
import app.util.collections.IteratorAdapter;
import compat.TypefaceCompat;
import drag.ViewDragHelper;
import locale.LocaleListCompat;
import locale.PlatformLocaleList;
import locale.Trace;
import shape.MtdServiceHelper;
import task.FontResult;
import xms.bridge.ActivityFinishListener;
import xms.bridge.DialogResourceIds;
import xms.bridge.DismissClickListener;
import xms.bridge.PendingIntentClickListener;

import java.lang.ref.WeakReference;
import java.nio.MappedByteBuffer;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeoutException;

/**
 * Runs one of several unrelated actions chosen by flag. The target must have the type that the
 * flag's case casts to, or run() throws ClassCastException. Any flag above 13 expects a
 * SettleRunnable.
 */
public final class TaskRunner implements Runnable {
    public final Object target;
    public final int flag;


    public TaskRunner(int flag, Object target) {
        this.flag = flag;
        this.target = target;
    }

    /**
     * Does nothing if comp.h is already null, checked under comp.d. After that, every outcome is
     * reported to comp.h: success, a bad status, a null file or typeface, or any Throwable.
     * comp.a() runs on both paths.
     */
    private void loadEmojiFont() {

        m_2 comp = (m_2) target;
        synchronized (comp.d) {
            if (comp.h == null) {
                return;
            }
        }

        try {
            FontResult result = comp.b();
            int status = result.resultCode;
            if (status == 2) {
                synchronized (comp.d) {
                }
            }

            // Any status other than 0 counts as failure. The exception is caught below and passed
            // to onMetadataFailed rather than escaping run().
            if (status != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + status + ")");
            }

            MetadataRepo metadata;

            try {
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                MtdServiceHelper compat = comp.c;
                Context context = comp.a;
                compat.getClass();
                // createFromFonts takes an array, so the single result is wrapped in a one-element
                // array.
                FontResult[] fonts = new FontResult[1];
                fonts[0] = result;

                Typeface typeface = TypefaceCompat.createFromFonts(context, fonts, 0);


                MappedByteBuffer buffer = ToolUtils.mapFile(comp.a, result.uri);
                // The metadata repo needs both the typeface and the mapped file, so a null from
                // either one fails the whole load.
                if (buffer == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }

                try {
                    // The trace sections are nested. Each finally closes only its own section, so
                    // begin and end stay paired even when MetadataRepo creation throws.
                    Trace.beginSection("EmojiCompat.MetadataRepo.create");

                    metadata = new MetadataRepo(typeface, ToolUtils.readMetadataList(buffer));

                } finally {
                    Trace.endSection();
                }
            } finally {
                Trace.endSection();
            }

            // comp.h is read again under the lock rather than reused from the first check. A null
            // listener here means the result is dropped.
            synchronized (comp.d) {
                ParcelUtils compatInternal = comp.h;
                if (compatInternal != null) {
                    compatInternal.onMetadataLoaded(metadata);
                }
            }
            comp.a();
        } catch (Throwable t) {
            synchronized (comp.d) {
                ParcelUtils compatInternal = comp.h;
                if (compatInternal != null) {
                    compatInternal.onMetadataFailed(t);
                }
            }
            comp.a();
        }
    }

    @Override
    public final void run() {
        switch (this.flag) {
            case 0:
                ((ClearTextEndIconDelegate) target).animateIcon(true);
                break;
            case 1:
                DropdownEndIconDelegate delegate = (DropdownEndIconDelegate) target;
                boolean delegateVisi = delegate.autoCompleteTextView.isPopupShowing();
                delegate.setEndIconChecked(delegateVisi);
                delegate.dropdownPopupDirty = delegateVisi;
                break;
            case 2:
                // Removes any messages still queued with this future as their token. A future that
                // has already completed keeps its result.
                TimeoutFuture timeoutFuture = (TimeoutFuture) target;
                timeoutFuture.handler.removeCallbacksAndMessages(timeoutFuture);
                if (!timeoutFuture.isDone()) {
                    timeoutFuture.completeExceptionally(new TimeoutException());
                }
                break;
            case 3:
                ServiceConnectorImpl impl = (ServiceConnectorImpl) target;
                impl.handler.removeCallbacks(impl.timeoutRunnable);
                // The service is captured once, so the disconnect steps below still have it after
                // impl.service is set to null.
                IContinuityServiceManager svc = impl.service;

                boolean isConnected = (svc != null);

                // Unbinds while a bind is still in progress as well as when connected.
                // unbindService throws IllegalArgumentException for a connection that is not
                // registered; that case is only logged.
                if (isConnected || impl.binding) {
                    try {
                        impl.context.unbindService(impl.serviceConnection);

                    } catch (IllegalArgumentException e) {
                        Log.e("ServiceConnector.Impl", "Failed to unbind: " + e);

                    } catch (Exception e) {
                        Log.e("ServiceConnector.Impl", "Unexpected error during unbind", e, new Object[0]);
                    }
                }

                if (isConnected) {
                    impl.onServiceConnectionStatusChanged(svc, false);

                    try {
                        // unlinkToDeath throws NoSuchElementException if the recipient is no
                        // longer linked. That case is logged and teardown continues.
                        svc.asBinder().unlinkToDeath(impl, 0);
                    } catch (NoSuchElementException e) {
                        Log.e("ServiceConnector.Impl", "death recipient already released", e, new Object[0]);
                    }

                    impl.service = null;
                }

                impl.binding = false;
                impl.unbinding = false;

                synchronized (impl) {
                }

                while (true) {

                    // Drains the whole job queue. Entries that are not PendingJob are discarded.
                    // If cancel throws, the job is failed with a TimeoutException instead, so no
                    // job is left pending.
                    ServiceFetcher task = (ServiceFetcher) impl.jobQueue.poll();
                    if (task == null) {
                        break;
                    }

                    if (!PendingJob.class.isInstance(task)) {
                        task = null;
                    }

                    PendingJob pending = (PendingJob) task;
                    if (pending != null) {
                        try {

                            pending.cancel(false);
                        } catch (Exception e) {
                            Log.e("ServiceConnector.Impl", "cancelPendingJobs exception :" + e.getMessage());

                            pending.handler.removeCallbacksAndMessages(pending);
                            if (!pending.isDone()) {
                                pending.completeExceptionally(new TimeoutException());
                            }
                        }
                    }
                }
                break;
            case 4:
                ErrorTipTimer timerTask = (ErrorTipTimer) target;

                // Shows the current value, then decrements it. For example, starting at 3 the
                // ticks show 3, 2, 1 and 0. After the 0 tick the value is -1, so the timer stops
                // and the auth input appears. The count picks the plural form and also fills the
                // format argument.
                String countStr = Integer.toString(timerTask.remainingSeconds);
                ErrorTipView errorView = timerTask.tipView;
                TextView timeoutView = errorView.subtitleView;
                Resources res = errorView.getResources();
                int quantityId = MiscResources.keyboard_error_subtitle;
                int remaining = Integer.parseInt(countStr);
                Object[] args = new Object[1];
                args[0] = Integer.parseInt(countStr);


                timeoutView.setText(res.getQuantityString(quantityId, remaining, args));
                errorView.setTimeout(countStr);
                timerTask.remainingSeconds -= 1;
                if (timerTask.remainingSeconds < 0) {
                    errorView.countdownTimer.cancel();
                    LockScreenUIActivity.instance.showAuthInput();
                }
                break;
            case 5:
                int state = TemporaryInvisibleActivity.STATE_NONE;
                TemporaryInvisibleActivity activity = (TemporaryInvisibleActivity) target;

                try {
                    Intent intent = activity.getIntent();

                    // With no "jump_market_intent" extra the activity just finishes. Otherwise
                    // dismissing the dialog finishes it through ActivityFinishListener.
                    PendingIntent pending = (PendingIntent) intent.getParcelableExtra("jump_market_intent");
                    if (pending == null) {
                        activity.finish();

                    } else {
                        String text = "pending_intent_jump_market";

                        Bundle bundle = new Bundle();
                        bundle.putParcelable(text, pending);

                        AlertDialog dialog = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert).setTitle(DialogResourceIds.jump_market_dialog_title).setMessage(DialogResourceIds.jump_market_dialog_message).setPositiveButton(DialogResourceIds.jump_market_dialog_btn_open, new PendingIntentClickListener(pending)).setNegativeButton(DialogResourceIds.jump_market_dialog_btn_cancel, new DismissClickListener()).setOnDismissListener(new ActivityFinishListener(activity)).create();
                        dialog.show();
                    }
                } catch (Throwable e) {
                    // Any failure while building or showing the dialog also finishes the activity,
                    // so it is not left open.
                    ParcelUtils.logError("TemporaryInvisibleActivity", "showJumpMarketDialog error", e);
                    activity.finish();
                }

                break;
            case 6:
                ComponentActivity self = (ComponentActivity) target;
                self.invalidateOptionsMenu();

                break;
            case 7:
                g_2 self7 = (g_2) target;
                g_2.b(self7);
                break;
            case 8:
                l_2 self8 = (l_2) target;
                self8.b();
                break;
            case 9:
                loadEmojiFont();
                break;
            case 10:
                e_2 dialogFragment = (e_2) target;
                dialogFragment.m();

                break;
            case 11:
                ChannelManager manager = (ChannelManager) target;

                // Listeners are posted to the handler rather than run inline, so none of them runs
                // while the manager lock is held. Iterating the CopyOnWriteArrayList walks a
                // snapshot.
                synchronized (manager) {
                    Log.d("ContinuityChannel.Manager", "binderDied need notify app.size=" + manager.listeners.size());

                    for (Runnable runnable : (CopyOnWriteArrayList<Runnable>) manager.listeners) {
                        manager.handler.post(runnable);
                    }
                }
                break;
            case 12:
                RemoteServiceConnector self2 = (RemoteServiceConnector) target;
                IInterface svc12 = self2.getService();
                try {
                    // Binds only when there is no service yet. A service that is still null after
                    // binding is reported as a failure, and so is any exception thrown while
                    // binding.
                    if (svc12 == null) {
                        self2.bindAndWait();
                        svc12 = self2.getService();
                    }
                    if (svc12 == null) {
                        self2.handleException(new RuntimeException("service is null,bind failed"));
                    }
                } catch (Exception e) {
                    self2.handleException(e);
                }

                break;
            case 13:
                // One-time locale sync on API 33 and up. The work runs only while the holder
                // component is not in the enabled state (1). The component is enabled at the end,
                // so later runs skip it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Context context = (Context) target;
                    ComponentName componentName = new ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    if (context.getPackageManager().getComponentEnabledSetting(componentName) != 1) {

                        LocaleListCompat compat11;

                        if (!ParcelUtils.supportsLocaleManager()) {
                            compat11 = AppDelegate.requestedAppLocales;
                            if (compat11 == null) {
                                compat11 = LocaleListCompat.EMPTY;
                            }
                        } else {
                            Object lms = null;
                            Iterator iterator = AppDelegate.activeDelegates.iterator();

                            // Only the first delegate with a context is asked for its locale service.
                            while (true) {
                                IteratorAdapter delegates = (IteratorAdapter) iterator;
                                if (delegates.hasNext()) {
                                    AppDelegate delegate11 = (AppDelegate) ((WeakReference) delegates.next()).get();
                                    if (delegate11 == null) {
                                        continue;
                                    }
                                    Context ctx = ((AppDelegateImpl) delegate11).context;
                                    if (ctx == null) {
                                        continue;
                                    }
                                    lms = ctx.getSystemService("locale");
                                }

                                // If no delegate has a context, or the locale service is
                                // unavailable, the list is empty, and the stored locales get
                                // applied below.
                                if (lms != null) {
                                    android.os.LocaleList platformLocales = LocaleManagerHelper.getApplicationLocales(lms);

                                    PlatformLocaleList platformLocaleList = new PlatformLocaleList(platformLocales);
                                    compat11 = new LocaleListCompat(platformLocaleList);
                                    break;
                                }

                                compat11 = LocaleListCompat.EMPTY;
                                break;
                            }
                        }

                        // Stored locales are restored only when the app has no locales set, so
                        // existing per-app locales are kept.
                        boolean isEmpty = compat11.impl.localeList.isEmpty();


                        if (isEmpty) {
                            String process = ToolUtils.readStoredLocales(context);

                            Object lm = context.getSystemService("locale");
                            if (lm != null) {
                                LocaleManagerHelper.setApplicationLocales(lm, LanguageTagParser.parse(process));
                            }
                        }
                        // Flag 1 (DONT_KILL_APP) enables the component without killing the app's
                        // process.
                        context.getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
                    }
                }
                // Set on every run, including below API 33 and when the sync was already done.
                AppDelegate.localeSyncChecked = true;

                break;
            default:
                SettleRunnable settleRunnable = (SettleRunnable) target;
                // Cleared on every run, whether settling continues or not.
                settleRunnable.posted = false;
                SideSheetBehavior behavior = (SideSheetBehavior) settleRunnable.behavior;
                ViewDragHelper dragger = behavior.i;
                // Keeps settling while the drag helper still reports movement toward targetState.
                if (dragger != null && dragger.continueSettling()) {
                    settleRunnable.continueSettlingToState(settleRunnable.targetState);
                } else if (behavior.h_2 == 2) {
                    behavior.r(settleRunnable.targetState);
                }
                break;
        }

    }
}
