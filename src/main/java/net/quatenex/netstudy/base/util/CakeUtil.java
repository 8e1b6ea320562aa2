/*
 * Keeps name/value pairs that servers send in Set-Cake response headers and builds the Cake
 * request header from them, storing everything through CakeDaoUtil by name and domain. The network
 * layer hands each response's headers to saveHttpCakes, which parses every line and then saves or
 * removes the pair. getFormatCakes later joins the stored pairs for a host.
 */
package net.quatenex.netstudy.base.util;

import java.util.List;

import net.quatenex.netstudy.base.db.cake.Cake;
import net.quatenex.netstudy.base.db.cake.CakeDaoUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;

/**
 * Cake：服务端通过响应头Set-Cake下发、客户端通过请求头Cake带回的键值（类似cookie，存在本地数据库）。
 * Set-Cake的格式为"name=value;domain=xxx;expires=毫秒时间"，见Cake.parseCake
 */
public class CakeUtil {

    public static String getCake(String name, String domain) {
        return CakeDaoUtil.getCake(name, domain);
    }

    public static void saveCake(String name, String value, Long expires, String domain) {
        CakeDaoUtil.updateCake(name, value, expires, domain);
    }

    public static void removeCake(String name, String domain) {
        CakeDaoUtil.removeCake(name, domain);
    }

    /**
     * 保存响应里的全部Set-Cake头
     */
    public static void saveHttpCakes(List<String> returnCakes) {
        if (ValidateUtil.isEmpty(returnCakes)) {
            return;
        }
        for (String line : returnCakes) {
            saveHttpCake(line);
        }
    }

    /**
     * 保存一条Set-Cake；格式不对的行忽略
     */
    public static void saveHttpCake(String line) {
        if (ValidateUtil.isBlank(line)) {
            return;
        }
        Cake cake;
        try {
            // Any runtime exception from parsing marks the line as malformed; that line is dropped
            // and the remaining lines are still processed.
            cake = Cake.parseCake(line);
        } catch (RuntimeException e) {
            return;
        }
        if (ValidateUtil.isBlank(cake.getName())) {
            return;
        }
        Long expires = cake.getExpires();
        if (expires == null) {
            // A pair without an expiry is stored with Long.MAX_VALUE, the largest expiry a long
            // can hold.
            expires = Long.MAX_VALUE;
        }
        if (cake.getValue() == null) {
            // 没有值即删除
            removeCake(cake.getName(), cake.getDomain());
        } else {
            saveCake(cake.getName(), cake.getValue(), expires, cake.getDomain());
        }
    }

    /**
     * 拼成请求头Cake的值："a=1; b=2"，没有时为空串
     */
    public static String getFormatCakes(String domain) {
        List<Cake> cakes = CakeDaoUtil.getAllCakes(domain);
        StringBuilder sb = new StringBuilder();
        if (cakes != null) {
            for (Cake cake : cakes) {
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                // A null value is written as empty; for example, a pair a=1 and a pair b with no
                // value give "a=1; b=".
                sb.append(cake.getName()).append("=").append(cake.getValue() == null ? "" : cake.getValue());
            }
        }
        return sb.toString();
    }
}
