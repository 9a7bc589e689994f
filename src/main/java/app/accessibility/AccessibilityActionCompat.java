/*
 * Wraps an Android AccessibilityNodeInfo.AccessibilityAction together with an id, an optional
 * handler and an optional argument class. The static block builds one wrapper per standard action:
 * first the single-bit ids from 1 to 2097152, then the framework action constants. Eight of them
 * are kept in public constants. Equality and hashing look only at the wrapped platform action, so
 * two wrappers are equal exactly when their platform actions are.
 */
package app.accessibility;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

public final class AccessibilityActionCompat {
    /**
     * Holds the id given to the constructor as is. For the platform-constant entries this is the
     * framework resource id, not a value read back from the platform action.
     */
    public final int actionId;
    /**
     * Every instance built in the static block passes null here.
     */
    public final ActionHandler handler;
    /**
     * Typed as Object, but getId2 casts it to AccessibilityAction. The constructor never leaves it
     * null, because a null argument makes it build a new action.
     */
    public final Object platformAction;
    /**
     * The argument class given to the constructor; this class only stores it.
     */
    public final Class viewClass;

    /**
     * Only these eight are stored; the other wrappers built in the static block are not assigned
     * to any field.
     */
    public static final AccessibilityActionCompat CLICK;
    public static final AccessibilityActionCompat COLLAPSE;
    public static final AccessibilityActionCompat DISMISS;
    public static final AccessibilityActionCompat EXPAND;
    public static final AccessibilityActionCompat SCROLL_BACKWARD;
    public static final AccessibilityActionCompat SCROLL_DOWN;
    public static final AccessibilityActionCompat SCROLL_FORWARD;
    public static final AccessibilityActionCompat SCROLL_UP;

    static {
        // Each id is one bit, doubling at every step: 1, 2, 4, …, 128, so CLICK gets 16.
        new AccessibilityActionCompat(1);
        new AccessibilityActionCompat(2);
        new AccessibilityActionCompat(4);
        new AccessibilityActionCompat(8);
        CLICK = new AccessibilityActionCompat(16);
        new AccessibilityActionCompat(32);
        new AccessibilityActionCompat(64);
        new AccessibilityActionCompat(128);

        // These ids carry an argument class; 256 and 512 share one class, and 1024 and 2048 share
        // another.
        new AccessibilityActionCompat(256, QuickAuthEventHandler.class);
        new AccessibilityActionCompat(512, QuickAuthEventHandler.class);
        new AccessibilityActionCompat(1024, ClientConnectionProxy.class);
        new AccessibilityActionCompat(2048, ClientConnectionProxy.class);

        SCROLL_FORWARD = new AccessibilityActionCompat(4096);
        SCROLL_BACKWARD = new AccessibilityActionCompat(8192);

        new AccessibilityActionCompat(16384);
        new AccessibilityActionCompat(32768);
        new AccessibilityActionCompat(65536);
        new AccessibilityActionCompat(131072, SetSelectionHandler.class);

        EXPAND = new AccessibilityActionCompat(262144);
        COLLAPSE = new AccessibilityActionCompat(524288);
        DISMISS = new AccessibilityActionCompat(1048576);

        new AccessibilityActionCompat(2097152, SetTextHandler.class);

        // Read once and consulted only by the drag and text-suggestion entries below.
        int sdkInt = Build.VERSION.SDK_INT;

        // From here on a platform constant is passed as obj, so the wrapper keeps that constant
        // and actionId holds the matching framework resource id.
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_ON_SCREEN,
                android.R.id.accessibilityActionShowOnScreen, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_TO_POSITION,
                android.R.id.accessibilityActionScrollToPosition, null, null, ScrollToPositionHandler.class);

        SCROLL_UP = new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_UP,
                android.R.id.accessibilityActionScrollUp, null, null, null);

        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_LEFT,
                android.R.id.accessibilityActionScrollLeft, null, null, null);

        SCROLL_DOWN = new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN,
                android.R.id.accessibilityActionScrollDown, null, null, null);

        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_RIGHT,
                android.R.id.accessibilityActionScrollRight, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_UP,
                android.R.id.accessibilityActionPageUp, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_DOWN,
                android.R.id.accessibilityActionPageDown, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_LEFT,
                android.R.id.accessibilityActionPageLeft, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_RIGHT,
                android.R.id.accessibilityActionPageRight, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_CONTEXT_CLICK,
                android.R.id.accessibilityActionContextClick, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS,
                android.R.id.accessibilityActionSetProgress, null, null, RemotePasswordHandler.class);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_MOVE_WINDOW,
                android.R.id.accessibilityActionMoveWindow, null, null, CommandServiceProxy.class);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TOOLTIP,
                android.R.id.accessibilityActionShowTooltip, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_HIDE_TOOLTIP,
                android.R.id.accessibilityActionHideTooltip, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_PRESS_AND_HOLD,
                android.R.id.accessibilityActionPressAndHold, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_IME_ENTER,
                android.R.id.accessibilityActionImeEnter, null, null, null);

        // Below SDK 32 the constant is replaced by null, so the constructor builds a fresh action
        // instead. On SDK 31, for example, this entry wraps new
        // AccessibilityAction(android.R.id.accessibilityActionDragStart, null).
        new AccessibilityActionCompat(sdkInt >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_START : null,
                android.R.id.accessibilityActionDragStart, null, null, null);
        new AccessibilityActionCompat(sdkInt >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_DROP : null,
                android.R.id.accessibilityActionDragDrop, null, null, null);
        new AccessibilityActionCompat(sdkInt >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_CANCEL : null,
                android.R.id.accessibilityActionDragCancel, null, null, null);
        new AccessibilityActionCompat(sdkInt >= 33 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TEXT_SUGGESTIONS : null,
                android.R.id.accessibilityActionShowTextSuggestions, null, null, null);
    }

    /**
     * Same as the full constructor with no platform object, no label, no handler and no argument
     * class, so a platform action is created from id alone.
     */
    public AccessibilityActionCompat(int id) {
        this(null, id, (String) null, (ActionHandler) null, (Class) null);
    }

    public AccessibilityActionCompat(int id, Class argumentClass) {
        this(null, id, (String) null, (ActionHandler) null, argumentClass);
    }

    /**
     * A non-null obj takes precedence and is stored as the platform action. Otherwise an action is
     * built from id and str, and str may be null, as every call here passes it.
     */
    public AccessibilityActionCompat(Object obj, int id, String str, ActionHandler actionHandler, Class argumentClass) {
        actionId = id;
        handler = actionHandler;
        if (obj == null) {
            platformAction = new AccessibilityNodeInfo.AccessibilityAction(id, str);
        } else {
            platformAction = obj;
        }
        viewClass = argumentClass;
    }

    /**
     * Reads the id from the wrapped platform action rather than actionId. For wrappers built from
     * an int the two match; for platform constants the value comes from the constant.
     */
    public final int getId2() {
        return ((AccessibilityNodeInfo.AccessibilityAction) platformAction).getId();
    }

    /**
     * Compares only platformAction; actionId, handler and viewClass are ignored. Two null platform
     * actions count as equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof AccessibilityActionCompat)) {
            return false;
        }
        Object obj2 = ((AccessibilityActionCompat) obj).platformAction;
        Object obj3 = platformAction;
        if (obj3 == null) {
            if (obj2 != null) {
                return false;
            }
        } else if (!obj3.equals(obj2)) {
            return false;
        }
        return true;
    }

    /**
     * Matches equals by hashing only the platform action, returning 0 when it is null.
     */
    @Override
    public final int hashCode() {
        Object obj = platformAction;
        if (obj != null) {
            return obj.hashCode();
        }
        return 0;
    }
}
