/*
 * Starts delayed transitions on a view group. beginDelayedTransition marks the scene pending,
 * pauses transitions already running on it, captures start values and hooks a listener to the
 * scene's pre-draw and attach events. Running transitions are looked up per thread, and a default
 * sequential set of fade, bounds change and fade is used when no transition is given.
 */
package transition;

import collection.ArrayMap2;
import viewcompat.ViewAttachUtils;
import viewcompat.ViewCompatState;

import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

public abstract class TransitionManager {
    /**
     * Scenes that already have a delayed transition in flight; a second request for the same scene
     * is ignored.
     */
    public static final ArrayList pendingSceneRoots;
    public static final TransitionSet defaultTransition;
    /**
     * Per thread, a weak reference to the map of running transitions, so the map can be dropped by
     * the garbage collector and rebuilt empty.
     */
    public static final ThreadLocal runningAnimators;

    static {
        ThreadLocal threadLocal = new ThreadLocal();
        runningAnimators = threadLocal;
        TransitionSet transitionSet = new TransitionSet();
        transitionSet.transitions = new ArrayList();
        transitionSet.playTogether = true;
        transitionSet.started = false;
        transitionSet.changeFlags = 0;
        // children run one after another
        transitionSet.playTogether = false;
        transitionSet.addTransition(new Fade(2));
        transitionSet.addTransition(new ChangeBounds());
        transitionSet.addTransition(new Fade(1));
        defaultTransition = transitionSet;
        pendingSceneRoots = new ArrayList();
    }

    public static void beginDelayedTransition(ViewGroup scene, Transition transition) {
        ArrayList arrayList = pendingSceneRoots;
        if (!arrayList.contains(scene)) {
            WeakHashMap weakHashMap = ViewCompatState.sViewStates;
            // Scenes not yet laid out get no transition and are not marked pending.
            if (ViewAttachUtils.isLaidOut(scene)) {
                arrayList.add(scene);
                if (transition == null) {
                    transition = defaultTransition;
                }
                // Work continues on the value returned by clone(), not on the passed or default
                // instance.
                Transition transitionCopy = transition.clone();
                ArrayList runningTransitions = (ArrayList) getRunningAnimators().getOrDefault(scene, null);
                if (runningTransitions != null && runningTransitions.size() > 0) {
                    Iterator it = runningTransitions.iterator();
                    while (it.hasNext()) {
                        ((Transition) it.next()).pause(scene);
                    }
                }
                if (transitionCopy != null) {
                    // Start values are captured now, before the caller changes the scene.
                    transitionCopy.captureValues(scene, true);
                }
                // Only a scene with no current-scene tag is set up; a non-null tag ends in
                // ClassCastException.
                if (scene.getTag(ResourceIds.transition_current_scene) == null) {
                    scene.setTag(ResourceIds.transition_current_scene, null);
                    if (transitionCopy != null) {
                        TransitionAttachListener transitionAttachListener = new TransitionAttachListener();
                        transitionAttachListener.transition = transitionCopy;
                        transitionAttachListener.sceneRoot = scene;
                        scene.addOnAttachStateChangeListener(transitionAttachListener);
                        scene.getViewTreeObserver().addOnPreDrawListener(transitionAttachListener);
                        return;
                    }
                    return;
                }
                throw new ClassCastException();
            }
        }
    }

    /**
     * Returns this thread's map, creating and storing a new one when none exists yet or the weak
     * reference has been cleared.
     */
    public static ArrayMap2 getRunningAnimators() {
        ThreadLocal threadLocal = runningAnimators;
        WeakReference weakReference = (WeakReference) threadLocal.get();
        if (weakReference != null) {
            ArrayMap2 arrayMap = (ArrayMap2) weakReference.get();
            if (arrayMap != null) {
                return arrayMap;
            }
        }
        ArrayMap2 newMap = new ArrayMap2();
        threadLocal.set(new WeakReference(newMap));
        return newMap;
    }
}
