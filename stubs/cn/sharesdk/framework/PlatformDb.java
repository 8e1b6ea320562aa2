// Stand-in for the share SDK's PlatformDb: the authorization data a platform keeps (token and other keyed values).
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {

    private final HashMap<String, String> values = new HashMap<>();

    public synchronized String getToken() {
        return values.get("token");
    }

    public synchronized String get(String key) {
        return values.get(key);
    }

    synchronized void clear() {
        values.clear();
    }
}
