package net.quatenex.netstudy.common.libutil.http;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.common.libutil.UrlUtil;

public class HttpDNSUtil {

    private static boolean openHttpDNS;
    private static Map<String, URL> hostMap = new HashMap<String, URL>();

    public static URL getIpAndPort(String hostName) {
        return hostMap.get(UrlUtil.getJustDomain(hostName));
    }
    
    /**
     * The key is stored as given, while lookups use the lowercased bare host, so pass a lowercase
     * host without scheme or port or the entry will never match.
     */
    public static void setIpAndPort(String hostName,String ip,int port) throws MalformedURLException {
        hostMap.put(hostName, new URL("http://"+ip+":"+port));
    }

    public static boolean isOpenHttpDNS(String url) {
        return openHttpDNS && getIpAndPort(url) != null;
    }

    public static void setOpenHttpDNS(boolean openHttpDNS) {
        HttpDNSUtil.openHttpDNS = openHttpDNS;
    }
}
