/*
 * Routes requests through per-host HTTP proxies that are saved as a JSON array in app data under
 * Proxy_Store. ProxyStore adds, finds and removes entries keyed by a normalised host.
 * BaseProxySelector reads the saved array once, when it is constructed, and answers OkHttp's
 * lookups from that snapshot, so entries saved later are not seen by an existing selector.
 */
package net.quatenex.netstudy.base.util.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.JsonUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.log.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseProxySelector extends ProxySelector {
    /**
     * Maps a normalised host to a one-element list holding its HTTP proxy.
     */
    private Map<String, List<Proxy>> proxMap = new ConcurrentHashMap<>();

    public BaseProxySelector() {
        JSONArray jsonArray = ProxyStore.get();
        if (jsonArray != null && jsonArray.length() > 0) {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    List<Proxy> list = new ArrayList<>();
                    // Each entry becomes an HTTP proxy at its ip and port; a later entry with the
                    // same host replaces the earlier one in the map.
                    list.add(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(jsonObject.getString("ip"), jsonObject.getInt("port"))));
                    proxMap.put(jsonObject.getString("host"), list);
                }
            } catch (Exception e) {
                // A malformed entry stops loading, but entries read before it stay in the map.
                LogUtil.error(e);
            }
        }
    }

    @Override
    public List<Proxy> select(URI uri) {
        // Returns null for a host with no saved proxy.
        return proxMap.get(formatHost(uri.getHost()));
    }

    /**
     * Normalises a host so that every host containing campus-site.example shares one key, e.g.
     * m.campus-site.example becomes campus-site.example; other hosts are reduced by
     * UrlUtil.getJustDomain.
     */
    public static String formatHost(String host) {
        return ((host != null && host.indexOf("campus-site.example") >= 0) ? "campus-site.example" : UrlUtil.getJustDomain(host));
    }

    @Override
    public void connectFailed(URI uri, SocketAddress socketAddress, IOException e) {

    }

    public static class ProxyStore {

        public static void put(String host, String ip, int port) {
            host = formatHost(host);
            //去重
            remove(host);
            // The earlier remove call leaves exactly one entry for this host after the append, so
            // the new ip and port replace the old ones.
            try {
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = get();
                if (jsonArray == null) {
                    jsonArray = new JSONArray();
                }
                jsonObject.put("host", host);
                jsonObject.put("ip", ip);
                jsonObject.put("port", port);
                jsonArray.put(jsonObject);
                DataUtil.setData("Proxy_Store", jsonArray.toString());
            } catch (JSONException e) {
                LogUtil.error(e);
            }
        }

        public static JSONArray get() {
            String jsonString = DataUtil.getData("Proxy_Store");
            try {
                return JsonUtil.parseJsonArray(jsonString);
            } catch (JSONException e) {
            }
            // A stored string that fails to parse gives null; callers treat null as no proxies
            // saved.
            return null;
        }

        public static JSONObject get(String host) {
            host = formatHost(host);
            try {
                JSONArray jsonArray = get();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(index);
                        // Returns the first entry whose stored host equals the normalised host, or
                        // null when none matches.
                        if (jsonObject.getString("host").equals(host)) {
                            return jsonObject;
                        }
                    }
                }
            } catch (JSONException e) {
                LogUtil.error(e);
            }
            return null;
        }

        public static void remove(String host) {
            host = formatHost(host);
            try {
                JSONArray jsonArray = get();
                if (jsonArray != null && jsonArray.length() > 0) {
                    JSONArray newJsonArray = new JSONArray();
                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(index);
                        if (!jsonObject.getString("host").equals(host)) {
                            newJsonArray.put(jsonObject);
                        }
                    }
                    // The array is rewritten without any entry for the host; an empty or
                    // unreadable store is left untouched.
                    DataUtil.setData("Proxy_Store", newJsonArray.toString());
                }
            } catch (JSONException e) {
                LogUtil.error(e);
            }
        }
    }
}
