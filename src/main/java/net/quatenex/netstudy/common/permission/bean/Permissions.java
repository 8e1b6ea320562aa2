/*
 * Keeps an ordered list of permission names that is filled only through build, which skips nulls
 * and repeats.
 */
package net.quatenex.netstudy.common.permission.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组要检查/申请的权限名(去重, 保持顺序)
 */
public class Permissions {
    private final List<String> permissions = new ArrayList<>();

    private Permissions() {
    }

    public static Permissions build(String... permissionNames) {
        Permissions result = new Permissions();
        // A null array gives an empty set.
        if (permissionNames != null) {
            for (String name : permissionNames) {
                // e.g. build(CAMERA, null, CAMERA, STORAGE) holds [CAMERA, STORAGE].
                if (name != null && !result.permissions.contains(name)) {
                    result.permissions.add(name);
                }
            }
        }
        return result;
    }

    public String[] getPermissionsString() {
        // Returns a new array on each call.
        return permissions.toArray(new String[0]);
    }

    public int size() {
        return permissions.size();
    }
}
