/*
 * Keeps one process-wide list of handlers. post snapshots the list at call time and delivers the
 * event to each handler on the main thread, in registration order. The list is copy-on-write, so
 * register and post may be called from any thread.
 */
package com.ixnevel.corelib.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Events between the modules (e.g. 50000100 paid, 60000100 redeemed): every registered handler
 * receives each posted event on the main thread.
 */
public class EventBusManager {

    private static final EventBusManager INSTANCE = new EventBusManager();
    private final List<OnEventHandler> mHandlers = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static EventBusManager getInstance() {
        return INSTANCE;
    }

    public void register(OnEventHandler handler) {
        // Null and already-present handlers are ignored, so each handler gets an event at most
        // once.
        if (handler != null && !mHandlers.contains(handler)) {
            mHandlers.add(handler);
        }
    }

    public void unregister(OnEventHandler handler) {
        mHandlers.remove(handler);
    }

    public void post(final MessageEvent event) {
        // The snapshot is taken at post time, so a handler registered after post but before
        // delivery misses that event.
        final List<OnEventHandler> handlers = new ArrayList<>(mHandlers);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnEventHandler handler : handlers) {
                    // Rechecked at delivery, so a handler unregistered in between, such as a
                    // destroyed fragment, is skipped.
                    if (mHandlers.contains(handler)) {
                        handler.onEventHandler(event);
                    }
                }
            }
        });
    }

    public interface OnEventHandler {
        void onEventHandler(MessageEvent messageEvent);
    }

    public static class MessageEvent {
        /**
         * The integer type tells receivers how to read data; for example, 50000100 means paid.
         */
        public final int eventType;
        public final Object data;

        public MessageEvent(int eventType, Object data) {
            this.eventType = eventType;
            this.data = data;
        }
    }
}
