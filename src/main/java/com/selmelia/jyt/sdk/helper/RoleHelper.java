/*
 * Constant role codes for group members, plus a static map from each code to its display label
 * that the static initializer fills once at class load.
 */
package com.selmelia.jyt.sdk.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * 群成员角色类型的名称：1 群主，2 管理员，3 成员
 */
public class RoleHelper {

    public static final int ROLE_MASTER = 1;
    public static final int ROLE_ADMIN = 2;
    public static final int ROLE_MEMBER = 3;

    /**
     * Public and mutable HashMap; looking up a code other than 1, 2 or 3 returns null.
     */
    public static final Map<Integer, String> roleNameMap = new HashMap<Integer, String>();

    static {
        roleNameMap.put(ROLE_MASTER, "群主");
        roleNameMap.put(ROLE_ADMIN, "管理员");
        roleNameMap.put(ROLE_MEMBER, "成员");
    }
}
