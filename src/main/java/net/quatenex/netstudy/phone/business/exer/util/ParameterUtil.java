/*
 * Turns an object's own declared fields into a map from field name to toString value by
 * reflection, through a singleton created on first use.
 */
package net.quatenex.netstudy.phone.business.exer.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ParameterUtil {

    private ParameterUtil() {
    }

    private static ParameterUtil instance;

    public static ParameterUtil getInstance() {
        if (instance == null) {
            instance = new ParameterUtil();
        }
        return instance;
    }

    /**
     * Reads only fields declared by the object's runtime class, not its superclasses, and skips
     * null values. Example: name="a", age=3, note=null gives {name=a, age=3}. A null obj throws
     * from getClass.
     */
    public Map<String, String> obj2Map(Object obj) {
        Map<String, String> map = new HashMap<String, String>();
        // 得到类对象
        Class userCla = obj.getClass();
        /* 得到类中的所有属性集合 */
        Field[] fs = userCla.getDeclaredFields();

        for (int i = 0; i < fs.length; i++) {
            Field f = fs[i];
            String key = f.getName(); // 获取字段名
            Object val;

            try {
                // Saves the field's accessible flag before forcing access, and restores it after
                // the read.
                boolean isAccessible = fs[i].isAccessible();
                fs[i].setAccessible(true);
                val = fs[i].get(obj);

                if (val != null) {
                    map.put(key, val.toString());// 获取字段值
                }

                fs[i].setAccessible(isAccessible);
            } catch (IllegalArgumentException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (IllegalAccessException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return map;
    }
}
