/*
 * Registry that maps a name to one listener and calls it on request. notify looks up the listener
 * for a name and runs it synchronously on the caller's thread, passing the map through unchanged.
 * getInstance(Context) lets a context that implements NotifyBean supply its own instance; any
 * other context, or null, falls back to one shared instance.
 */
package net.quatenex.netstudy.common.libutil;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NotifyUtil {
    private static NotifyUtil notifyService;
    /**
     * The synchronized wrapper makes each single put, get and remove atomic.
     */
    private Map<String, NotifyListen> listenMap = Collections
            .synchronizedMap(
                    new HashMap<String, NotifyListen>());

    public static NotifyUtil getInstance() {
        if (notifyService == null) {
            notifyService = new NotifyUtil();
        }
        return notifyService;
    }

    public static NotifyUtil getInstance(Context context) {
        if (context != null && (context instanceof NotifyBean)) {
            return ((NotifyBean) context).getBean();
        } else {
            return getInstance();
        }
    }

    public void register(String name, NotifyListen listen) {
        // One listener per name: registering a name again replaces the earlier listener.
        listenMap.put(name, listen);
    }

    public void remove(String nameStr) {
        listenMap.remove(nameStr);
    }

    public void notify(String name, Map<String, Object> map) {
        NotifyListen listen = listenMap
                .get(name);
        // A name with no listener is ignored without error.
        if (listen != null) {
            listen.run(map);
        }
    }

    public boolean hasNotify(String name) {
        return (listenMap.get(name) != null);
    }

    public interface NotifyListen {
        public void run(Map<String, Object> map);
    }

    public interface NotifyBean {
        public NotifyUtil getBean();
    }

}
