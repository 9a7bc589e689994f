/*
 * Per-child CoordinatorLayout parameters that add anchor, keyline, gravity and inset-edge settings
 * and a behavior object to the margin parameters. The attribute-set constructor reads these from
 * XML. It turns a behavior class name into an instance, using a per-thread constructor cache or
 * reflection, and then tells the behavior it is attached. The copy constructors defer to the
 * superclass, so the fields declared here keep their defaults.
 */
package coordinator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import styles.Styleable;

public final class CoordinatorLayoutParams extends ViewGroup.MarginLayoutParams {
    public View anchorView;
    public boolean didAcceptNestedScroll;
    public boolean didBlockTouch;
    public View dodgeView;
    /**
     * Matches the getResourceId fallback, so an absent layout_anchor leaves the same value as the
     * no-arg constructor.
     */
    public int anchorId = -1;
    public int keyline = -1;
    public int gravity = 0;
    public int anchorGravity = 0;
    public int insetEdge = 0;
    public int dodgeInsetEdges = 0;
    /**
     * True whenever layout_behavior is present, even when its value is empty and no behavior is
     * built.
     */
    public boolean behaviorResolved = false;
    public final Rect insetRect = new Rect();
    public LayoutBehavior behavior;
    public int insetOffsetX;
    public int insetOffsetY;

    public CoordinatorLayoutParams() {
        super(-2, -2);
    }

    public CoordinatorLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, Styleable.CoordinatorLayout_Layout);
        this.gravity = obtainStyledAttributes.getInteger(Styleable.CoordinatorLayout_Layout_android_layout_gravity, 0);
        this.anchorId = obtainStyledAttributes.getResourceId(Styleable.CoordinatorLayout_Layout_layout_anchor, -1);
        this.anchorGravity = obtainStyledAttributes.getInteger(Styleable.CoordinatorLayout_Layout_layout_anchorGravity, 0);
        this.keyline = obtainStyledAttributes.getInteger(Styleable.CoordinatorLayout_Layout_layout_keyline, -1);
        this.insetEdge = obtainStyledAttributes.getInt(Styleable.CoordinatorLayout_Layout_layout_insetEdge, 0);
        this.dodgeInsetEdges = obtainStyledAttributes.getInt(Styleable.CoordinatorLayout_Layout_layout_dodgeInsetEdges, 0);
        boolean hasValue = obtainStyledAttributes.hasValue(Styleable.CoordinatorLayout_Layout_layout_behavior);
        this.behaviorResolved = hasValue;
        if (hasValue) {
            String string = obtainStyledAttributes.getString(Styleable.CoordinatorLayout_Layout_layout_behavior);
            LayoutBehavior inflateBehaviour;
            if (TextUtils.isEmpty(string)) {
                inflateBehaviour = null;
            } else {
                // Relative names resolve against the app package, bare names against the widget package
                if (string.startsWith(".")) {
                    string = context.getPackageName() + string;
                } else if (string.indexOf(46) < 0) {
                    String str = CoordinatorLayout.t;
                    if (!TextUtils.isEmpty(str)) {
                        string = str + "." + string;
                    }
                }
                try {
                    // The map is created lazily in each thread and caches constructors by full
                    // class name, so repeated names skip the reflective lookup.
                    ThreadLocal threadLocal = CoordinatorLayout.v_3;
                    Map map = (Map) threadLocal.get();
                    if (map == null) {
                        map = new HashMap();
                        threadLocal.set(map);
                    }
                    Constructor<?> constructor = (Constructor) map.get(string);
                    if (constructor == null) {
                        // The constructor found for the parameter types in CoordinatorLayout.u
                        // must accept the context and attribute set passed to newInstance below.
                        constructor = Class.forName(string, false, context.getClassLoader()).getConstructor(CoordinatorLayout.u);
                        constructor.setAccessible(true);
                        map.put(string, constructor);
                    }
                    inflateBehaviour = (LayoutBehavior) constructor.newInstance(context, attributeSet);
                } catch (Exception e) {
                    throw new RuntimeException("Could not inflate Behavior subclass " + string, e);
                }
            }
            this.behavior = inflateBehaviour;
        }
        obtainStyledAttributes.recycle();
        LayoutBehavior obj = this.behavior;
        // Runs only for a non-null behavior, after the typed array is recycled and every field
        // above is set.
        if (obj != null) {
            obj.onAttachedToLayoutParams(this);
        }
    }

    public CoordinatorLayoutParams(CoordinatorLayoutParams coordinatorLayoutParams) {
        super(coordinatorLayoutParams);
    }

    public CoordinatorLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    public CoordinatorLayoutParams(ViewGroup.MarginLayoutParams marginLayoutParams) {
        super(marginLayoutParams);
    }

    /**
     * Type 0 reports didBlockTouch, type 1 reports didAcceptNestedScroll, and every other value
     * returns false.
     */
    public final boolean didBlockInteraction(int i) {
        if (i == 0) {
            return this.didBlockTouch;
        }
        if (i != 1) {
            return false;
        }
        return this.didAcceptNestedScroll;
    }
}
