/*
 * Saves and restores a session snapshot. createDump writes the cookies for the app domain and an
 * optional config object as JSON into "user.dump" under baseDir. revertDump reads a named dump, or
 * falls back to the first cached file found for the listed script addresses, then re-applies the
 * config through ConfigUtil and sets each cookie on the current domain.
 */
package net.quatenex.netstudy.util;

import net.quatenex.netstudy.common.util.ContextUtil;
import net.quatenex.netstudy.common.util.CookieUtil;
import net.quatenex.netstudy.common.util.FileUtil;
import net.quatenex.netstudy.common.util.JsonUtil;
import net.quatenex.netstudy.common.util.Util;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.log.LogUtil;

import org.json.JSONObject;

public class DumpUtil {
    private static final String zjs = "https://m.main.example/bug6410Servlet.js";
    private static final String zj = "http://m.main.example/bug6410Servlet.js";

    private static final String dgs = "https://m.second.example/bug6410Servlet.js";
    private static final String dg = "http://m.second.example/bug6410Servlet.js";

    private static final String yflbs = "https://m.third.example/bug6410Servlet.js";
    private static final String yflb = "http://m.third.example/bug6410Servlet.js";

    private static final String tsts = "https://m.staging.example/bug6410Servlet.js";
    private static final String tst = "http://m.staging.example/bug6410Servlet.js";

    private static final String dev = "http://m.local.example/bug6410Servlet.js";

    private static String baseDir = "/dump/";

    /**
     * Lookup order for the fallback in revertDump: for each host the plain-http address is tried
     * before the https one, and the first cache file found ends the search.
     */
    private static final String[] urls = new String[] {
        zj,zjs,
        dg,dgs,
        yflb,yflbs,
        tst,tsts,

        dev
    };
    /**
     * Makes a call that arrives while a dump is being written return without doing anything; it is
     * reset after the try block, so a failed write does not block later calls.
     */
    private static boolean isCreating = false;

    public static synchronized void createDump(JSONObject configJson) {
        if(isCreating) {
            return;
        }
        isCreating = true;
        //cookies
        String cookies= CookieUtil.getAllCookies(NetstudyUtil.getDomain(), ContextUtil.getContext());
        JSONObject dataJson = new JSONObject();
        try {
            if(!ValidateUtil.isBlank(cookies)) {
                dataJson.put("cookies", cookies);
            }
            if(configJson != null) {
                dataJson.put("config", configJson);
            }

            // Any existing dump is deleted before saving, so the file holds only the latest
            // snapshot.
            String path = baseDir + "user.dump";
            if(FileUtil.isExists(path)) {
                FileUtil.deleteFile(path);
            }
            FileUtil.saveFile(dataJson.toString(), path);
        } catch(Exception e) {
            LogUtil.error(e, DumpUtil.class);
        }
        isCreating = false;
    }

    public static void revertDump(String name) {
        try {
            String dump = null;
            // Fallback cache files are named by the md5 of the address plus ".js" under "/cache/";
            // if none exist, dump stays null and nothing is restored.
            if(!FileUtil.isExists(baseDir + name)) {
                for(int i=0; i< urls.length; i++) {
                    String path = "/cache/" + Util.md5(urls[i]) + ".js";
                    if(FileUtil.isExists(path)) {
                        dump = FileUtil.readFileByLines(path);
                        break;
                    }
                }
            } else {
                dump = FileUtil.readFileByLines(baseDir + name);
            }

            if(!ValidateUtil.isBlank(dump)) {
                JSONObject dataJson = JsonUtil.parseJson(dump);
                // The config is applied before the cookies; a dump without "config" leaves the
                // current config alone.
                if(!dataJson.isNull("config")) {
                    ConfigUtil.initConfig(dataJson.optJSONObject("config"));
                }
                String cookies = dataJson.optString("cookies");
                if(!ValidateUtil.isBlank(cookies)) {
                    String domain = NetstudyUtil.getDomain();
                    // With no current domain, the cookies cannot be assigned and are skipped.
                    if(!ValidateUtil.isBlank(domain)) {
                        String[] cookieArray = cookies.split(";");
                        for(String line : cookieArray) {
                            // Each ';'-separated entry is split on '=' and needs at least a name
                            // and a value. Example: " a = b " sets cookie "a" to "b", "a=b=c" sets
                            // "a" to "b", and an entry with no '=' is ignored.
                            String[] array = line.split("=");
                            if(array.length >= 2 && array[0] != null && array[1] != null) {
                                CookieUtil.setCookie(array[0].trim(), array[1].trim(), domain,
                                        ContextUtil.getContext());
                            }
                        }
                    }
                }
            }
        } catch(Exception e) {
            LogUtil.error(e, DumpUtil.class);
        }
    }
}
