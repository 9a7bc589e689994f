package shape;

import android.graphics.Path;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.HwParcel;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.text.Editable;
import android.text.Selection;

import androidx.emoji2.text.s_2;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.continuity.ParcelUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

import calls.Call;
import calls.CallFilter;

import hidl.MtdBinder;

import input.EditConnection;

import mtd.ParcelHelper;

import xms.bridge.ProxyListener;

import vendor.xiaomi.hardware.aidl.mtdservice.IMTService;

/**
 * Behavior switches on type. Type 5 talks to the service through raw HwParcel transactions, and
 * every other type uses the AIDL interface. Type 17 acts as a null-like shared value.
 */
public class MtdServiceHelper implements ProxyListener, CallFilter {
    public static MtdServiceHelper instance;
    public final int type;

    /**
     * This always throws. The call is logged, then a RemoteException wrapped in
     * InvocationTargetException escapes unchecked, so the proxied call never proceeds.
     */
    @Override
    public void beforeInvoke(Object obj, Method method, Object[] args) {
        ParcelUtils.error("ConnectionInfo", "TransactionError source: " + obj + ", method: " + method + ", args: " + Arrays.toString(args));
        throw sneakyThrow(new InvocationTargetException(new RemoteException("Transaction code was not understood.")));
    }

    @Override
    public void handle(Call call, boolean closeAll) {
    }

    /**
     * This filter never matches a call.
     */
    @Override
    public boolean matches(Call call) {
        return false;
    }

    public MtdServiceHelper(int i) {
        this.type = i;
    }

    public MtdServiceHelper() {
        this.type = 1;
        new ConcurrentHashMap<>();
    }

    public MtdServiceHelper(RecyclerView recyclerView) {
        this.type = 12;
    }

    /**
     * Bit 1 asks for weight 700 (else 400) and bit 2 asks for slant 1. The family must hold at
     * least one font. Ties keep the earlier font, because only a strictly smaller distance
     * replaces the current pick.
     */
    public static Font findClosestFont(FontFamily fontFamily, int i) {
        FontStyle fontStyle = new FontStyle((i & 1) != 0 ? 700 : 400, (i & 2) != 0 ? 1 : 0);
        Font font = fontFamily.getFont(0);
        int bestDistance = styleDistance(fontStyle, font.getStyle());
        for (int index = 1; index < fontFamily.getSize(); index++) {
            Font candidate = fontFamily.getFont(index);
            int distance = styleDistance(fontStyle, candidate.getStyle());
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
        // Weight gaps count in whole hundreds, and a slant mismatch adds 2. A request for 700
        // upright against 400 italic scores 3 + 2 = 5. A weight gap of 150 scores 1.
        return (Math.abs(fontStyle.getWeight() - fontStyle2.getWeight()) / 100) + i;
    }

    public static Path linePath(float startX, float startY, float endX, float endY) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        return path;
    }

    /**
     * This only acts on a collapsed selection with non-negative lengths. It widens the delete
     * range to cover every whole span it touches. When no span is touched it returns false and
     * leaves the text unchanged.
     */
    public static boolean deleteEmojiSpans(EditConnection inputConnection, Editable editable, int beforeLength, int afterLength, boolean inCodePoints) {
        if (editable != null && beforeLength >= 0 && afterLength >= 0) {
            int selectionStart = Selection.getSelectionStart(editable);
            int selectionEnd = Selection.getSelectionEnd(editable);
            if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                int start;
                int end;
                if (inCodePoints) {
                    // Step back by code points; -1 marks an unpaired surrogate
                    int remaining = Math.max(beforeLength, 0);
                    int length = editable.length();
                    start = -1;
                    // Walking back, a low surrogate must be followed by a high one. With "a" plus
                    // a surrogate pair and the cursor at 3, a count of 1 gives start 1 and removes
                    // both chars.
                    if (selectionStart >= 0 && length >= selectionStart && remaining >= 0) {
                        boolean expectHigh = false;
                        int index = selectionStart;
                        while (true) {
                            if (remaining == 0) {
                                start = index;
                                break;
                            }
                            index--;
                            if (index < 0) {
                                start = expectHigh ? -1 : 0;
                                break;
                            }
                            char charAt = editable.charAt(index);
                            if (expectHigh) {
                                if (!Character.isHighSurrogate(charAt)) {
                                    start = -1;
                                    break;
                                }
                                remaining--;
                                expectHigh = false;
                            } else if (!Character.isSurrogate(charAt)) {
                                remaining--;
                            } else if (Character.isHighSurrogate(charAt)) {
                                start = -1;
                                break;
                            } else {
                                expectHigh = true;
                            }
                        }
                    }
                    // Step forward by code points; -1 marks an unpaired surrogate
                    int remainingAfter = Math.max(afterLength, 0);
                    int length2 = editable.length();
                    end = -1;
                    if (selectionEnd >= 0 && length2 >= selectionEnd && remainingAfter >= 0) {
                        boolean expectLow = false;
                        int index = selectionEnd;
                        while (true) {
                            if (remainingAfter == 0) {
                                end = index;
                                break;
                            }
                            // Running off the end counts as done unless a pair is half read.
                            if (index >= length2) {
                                end = expectLow ? -1 : length2;
                                break;
                            }
                            char charAt2 = editable.charAt(index);
                            if (expectLow) {
                                if (!Character.isLowSurrogate(charAt2)) {
                                    end = -1;
                                    break;
                                }
                                remainingAfter--;
                                index++;
                                expectLow = false;
                            } else if (!Character.isSurrogate(charAt2)) {
                                remainingAfter--;
                                index++;
                            } else if (Character.isLowSurrogate(charAt2)) {
                                end = -1;
                                break;
                            } else {
                                index++;
                                expectLow = true;
                            }
                        }
                    }
                    if (start == -1 || end == -1) {
                        return false;
                    }
                } else {
                    // In char mode the range is clamped to 0 and the text length, with no
                    // surrogate checks.
                    start = Math.max(selectionStart - beforeLength, 0);
                    end = Math.min(selectionEnd + afterLength, editable.length());
                }
                s_2[] spans = editable.getSpans(start, end, s_2.class);
                if (spans != null && spans.length > 0) {
                    for (s_2 span : spans) {
                        int spanStart = editable.getSpanStart(span);
                        int spanEnd = editable.getSpanEnd(span);
                        // The range grows to the union of the request and every overlapping span.
                        start = Math.min(spanStart, start);
                        end = Math.max(spanEnd, end);
                    }
                    // Spans may reach past the text bounds, so the range is clamped again before
                    // deleting.
                    int max3 = Math.max(start, 0);
                    int min = Math.min(end, editable.length());
                    // The batch makes the delete reach the input method as one edit.
                    inputConnection.beginBatchEdit();
                    editable.delete(max3, min);
                    inputConnection.endBatchEdit();
                    return true;
                }
            }
        }
        return false;
    }

    public String fetchFid() throws RemoteException {
        switch (this.type) {
            case 5: {
                // verifySuccess throws on an error status. The reply is released on both the
                // success and the failure path.
                MtdBinder mtdBinder = ParcelHelper.obtain();
                HwParcel request = new HwParcel();
                request.writeInterfaceToken("vendor.xiaomi.hardware.mtdservice@1.0::IMTService");
                HwParcel reply = new HwParcel();
                try {
                    mtdBinder.binder.transact(1, request, reply, 0);
                    reply.verifySuccess();
                    request.releaseTemporaryStorage();
                    String string = reply.readString();
                    reply.release();
                    return string;
                } catch (Throwable th) {
                    reply.release();
                    throw th;
                }
            }
            default:
                // The service is looked up again on every call.
                return IMTService.Stub.asInterface(ServiceManager.getService("vendor.xiaomi.hardware.aidl.mtdservice.IMTService/default"))
                        .getFid();
        }
    }

    @Override
    public String signEcc(String str) throws RemoteException {
        switch (this.type) {
            case 5: {
                MtdBinder mtdBinder = ParcelHelper.obtain();
                HwParcel request = new HwParcel();
                request.writeInterfaceToken("vendor.xiaomi.hardware.mtdservice@1.0::IMTService");
                // This leading 0 matches the first argument passed to eccSign in the AIDL path.
                request.writeInt32(0);
                request.writeString(str);
                HwParcel reply = new HwParcel();
                try {
                    mtdBinder.binder.transact(2, request, reply, 0);
                    reply.verifySuccess();
                    request.releaseTemporaryStorage();
                    String string = reply.readString();
                    reply.release();
                    return string;
                } catch (Throwable th) {
                    reply.release();
                    throw th;
                }
            }
            default:
                return IMTService.Stub.asInterface(ServiceManager.getService("vendor.xiaomi.hardware.aidl.mtdservice.IMTService/default"))
                        .eccSign(0, str);
        }
    }

    public int persistString(String str) throws RemoteException {
        switch (this.type) {
            case 5: {
                // getBytes uses the platform default charset. Both paths send the same key, the
                // bytes and their length, and return the service's int result.
                byte[] bytes = str.getBytes();
                ArrayList<Byte> arrayList = new ArrayList<>();
                for (byte value : bytes) {
                    arrayList.add(Byte.valueOf(value));
                }
                MtdBinder mtdBinder = ParcelHelper.obtain();
                int size = arrayList.size();
                HwParcel request = new HwParcel();
                request.writeInterfaceToken("vendor.xiaomi.hardware.mtdservice@1.1::IMTService");
                request.writeInt32(0);
                request.writeString("uprd");
                // Each byte is boxed, because writeInt8Vector takes a list. The size follows the
                // vector.
                request.writeInt8Vector(arrayList);
                request.writeInt32(size);
                HwParcel reply = new HwParcel();
                try {
                    mtdBinder.binder.transact(15, request, reply, 0);
                    reply.verifySuccess();
                    request.releaseTemporaryStorage();
                    int int32 = reply.readInt32();
                    reply.release();
                    return int32;
                } catch (Throwable th) {
                    reply.release();
                    throw th;
                }
            }
            default: {
                byte[] bytes = str.getBytes();
                return IMTService.Stub.asInterface(ServiceManager.getService("vendor.xiaomi.hardware.aidl.mtdservice.IMTService/default"))
                        .persist_write(0, "uprd", bytes, bytes.length);
            }
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // For type 17, clone hands back the same instance, hashCode is 0 and toString is "null".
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
        // T is inferred as RuntimeException at the call site. The return type lets callers write
        // throw, so the compiler sees the path end.
        throw (T) thrown;
    }
}
