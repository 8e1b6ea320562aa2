/*
 * Keeps a static table from host to HTTP proxy, built from a JSON array stored under "Proxy_Store"
 * in which each element gives host, ip and port. Entries are stored under the host exactly as
 * written, but lookups first pass the host through formatHost. Stored hosts must therefore already
 * be in that normalized form to be found.
 */
package net.quatenex.netstudy.common.libutil.http.method.connection.proxy;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.JsonUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpProxy {

    private static Map<String, Proxy> proxMap = new ConcurrentHashMap<String, Proxy>();

    static {
        // The table is loaded once when the class loads; calling init again reloads it.
        init();
    }

    public static void init() {
        JSONArray data;
        try {
            // Clearing first makes a reload replace the old table. A blank value leaves the table
            // empty, and a parse error leaves only the entries put before it.
            proxMap.clear();
            String fieldValue = DataUtil.getData("Proxy_Store");
            // A blank stored value leaves the table empty.
            if (ValidateUtil.isBlank(fieldValue)) {
                return;
            }
            data = JsonUtil.parseJsonArray(fieldValue);

            for (int i = 0; i < data.length(); i++) {
                // A missing host, ip or port throws JSONException, which ends loading silently.
                // For example, if the third element lacks a port, the first two entries remain.
                JSONObject obj = (JSONObject) data.get(i);
                proxMap.put(obj.getString("host"), new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress(obj.getString("ip"), obj.getInt("port"))));
            }
        } catch (JSONException e) {

        }
    }

    /**
     * A blank host gets null, so the caller opens a direct connection.
     */
    public static Proxy getProxy(String host) {
        if (ValidateUtil.isBlank(host)) {
            return null;
        }
        return proxMap.get(formatHost(host));
    }

    /**
     * Any host containing the fixed study domain maps to that one key, so all its subdomains share
     * a single proxy. Other hosts are reduced with UrlUtil.getJustDomain.
     */
    public static String formatHost(String host) {
        if (host != null) {
            if (host.indexOf("studyhost.example") >= 0) {
                return "studyhost.example";
            }
        }
        return UrlUtil.getJustDomain(host);
    }

}
