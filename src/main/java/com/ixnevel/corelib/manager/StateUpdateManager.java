/*
 * A process-wide list of listeners. notifyStateUpdate calls each one synchronously, on the
 * caller's thread, with a single show flag.
 */
package com.ixnevel.corelib.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered screens whether the page wants the control bar shown.
 */
public class StateUpdateManager {

    private static final StateUpdateManager INSTANCE = new StateUpdateManager();
    private final List<OnStateUpdateListener> mListeners = new CopyOnWriteArrayList<>();

    public static StateUpdateManager getInstance() {
        return INSTANCE;
    }

    public void register(OnStateUpdateListener listener) {
        // Null and duplicates are ignored, so each listener hears a change once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregister(OnStateUpdateListener listener) {
        mListeners.remove(listener);
    }

    public void notifyStateUpdate(boolean isShow) {
        // Copy-on-write iteration lets a listener unregister during the loop without a
        // ConcurrentModificationException.
        for (OnStateUpdateListener listener : mListeners) {
            listener.onStateUpdate(isShow);
        }
    }

    public interface OnStateUpdateListener {
        void onStateUpdate(boolean isShow);
    }
}
