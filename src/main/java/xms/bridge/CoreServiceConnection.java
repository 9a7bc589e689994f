/*
 * Receives the asynchronous binding callbacks for CoreServiceHelper.bind and releases its waiting
 * thread through the shared latch. A live binder becomes the IXmsCore stored on the helper and is
 * linked to the helper's death recipient. A binder yielding no interface, a died binding or a null
 * binding releases the latch and unbinds, leaving xmsCore null so that bind reports failure.
 */
package xms.bridge;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.xiaomi.continuity.ParcelUtils;
import com.xiaomi.xms.core.IXmsCore;

import java.util.concurrent.CountDownLatch;

/**
 * 小米服务框架服务连接
 *
 */
public final class CoreServiceConnection implements ServiceConnection {
    public final CoreServiceHelper helper;
    public final CountDownLatch latch;

    public CoreServiceConnection(CoreServiceHelper helper, CountDownLatch latch) {
        this.helper = helper;
        this.latch = latch;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder binder) {
        ParcelUtils.info("CoreServiceHelper", "onServiceConnected name: " + componentName + ", service: " + binder);
        helper.xmsCore = IXmsCore.Stub.asInterface(binder);
        if (helper.xmsCore == null) {
            // Counted down first: bind() holds the helper's lock while it waits on the latch.
            latch.countDown();
            helper.unbind();
        } else {
            try {
                // 死亡监听
                binder.linkToDeath(helper.deathRecipient, 0);
            } catch (Exception exception) {
                ParcelUtils.error("CoreServiceHelper", "linkToDeath exception", exception);
            }
        }
        // Reached on both branches. After the null branch this second countDown does nothing,
        // because the latch bind creates has count 1 and is already at zero.
        latch.countDown();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        ParcelUtils.info("CoreServiceHelper", "onServiceDisconnected name: " + componentName);
        // Only xmsCore is cleared and the connection stays set, so isConnected turns false and the
        // next bind unbinds before binding again.
        helper.xmsCore = null;
    }

    @Override
    public final void onBindingDied(ComponentName name) {
        latch.countDown();
        helper.unbind();
    }

    @Override
    public final void onNullBinding(ComponentName name) {
        latch.countDown();
        helper.unbind();
    }
}
