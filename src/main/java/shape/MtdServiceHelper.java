/*
 * Groups several helpers: a proxy hook that logs each call before throwing, and font matching that
 * picks the family member nearest a requested bold and italic style. It also has a two-point line
 * path builder and Object overrides whose result depends on type. findClosestFont builds the
 * target style and scores every font with styleDistance.
 */
package shape;

import android.graphics.Path;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.RemoteException;

import com.xiaomi.continuity.ParcelUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

import xms.bridge.ProxyListener;

/**
 * Behavior switches on type. As a proxy listener it fails every proxied call. Type 17 acts as a
 * null-like shared value.
 */
public class MtdServiceHelper implements ProxyListener {
    public static MtdServiceHelper instance;
    public final int type;

    @Override
    public void beforeInvoke(Object obj, Method method, Object[] args) {
        ParcelUtils.error("ConnectionInfo", "TransactionError source: " + obj + ", method: " + method + ", args: " + Arrays.toString(args));
        // The thrown InvocationTargetException wraps a RemoteException and passes unchecked
        // through the generic helper, so this method never returns normally.
        throw sneakyThrow(new InvocationTargetException(new RemoteException("Transaction code was not understood.")));
    }

    public MtdServiceHelper(int i) {
        this.type = i;
    }

    public MtdServiceHelper() {
        this.type = 1;
        new ConcurrentHashMap<>();
    }

    public static Font findClosestFont(FontFamily fontFamily, int i) {
        // Bit 0 of i picks weight 700 over 400 and bit 1 picks slant 1 (italic) over 0; i = 3 asks
        // for bold italic.
        FontStyle fontStyle = new FontStyle((i & 1) != 0 ? 700 : 400, (i & 2) != 0 ? 1 : 0);
        Font font = fontFamily.getFont(0);
        int bestDistance = styleDistance(fontStyle, font.getStyle());
        for (int index = 1; index < fontFamily.getSize(); index++) {
            Font candidate = fontFamily.getFont(index);
            int distance = styleDistance(fontStyle, candidate.getStyle());
            // Only a strictly smaller distance replaces the best, so ties keep the earliest font.
            if (distance < bestDistance) {
                font = candidate;
                bestDistance = distance;
            }
        }
        return font;
    }

    public static int styleDistance(FontStyle fontStyle, FontStyle fontStyle2) {
        int i;
        if (fontStyle.getSlant() == fontStyle2.getSlant()) {
            i = 0;
        } else {
            i = 2;
        }
        // A slant mismatch costs 2, and weight counts in whole hundreds with truncation: target
        // (700, upright) scores 3 + 2 = 5 against (400, italic) and 0 against (650, upright).
        return (Math.abs(fontStyle.getWeight() - fontStyle2.getWeight()) / 100) + i;
    }

    public static Path linePath(float startX, float startY, float endX, float endY) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        return path;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        switch (this.type) {
            case 17:
                return this;
            default:
                return super.clone();
        }
    }

    @Override
    public boolean equals(Object obj) {
        switch (this.type) {
            case 17:
                return obj == null || obj == this;
            default:
                return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        switch (this.type) {
            case 17:
                return 0;
            default:
                return super.hashCode();
        }
    }

    @Override
    public String toString() {
        switch (this.type) {
            case 17:
                return "null";
            default:
                return super.toString();
        }
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable propagates as is; the declared
        // RuntimeException return only lets callers write throw.
        throw (T) thrown;
    }
}
