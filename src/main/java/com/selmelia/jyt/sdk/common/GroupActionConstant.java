/*
 * Integer codes for group chat actions and the key names used for user, role and group ids; the
 * three codes are the distinct values 1 to 3.
 */
package com.selmelia.jyt.sdk.common;

/**
 * 群聊常量类
 */
public class GroupActionConstant {



    /** 群聊组织类型：1-创建群聊；2-群聊，添加成员；3-群成员信息 */
    public static final int CREATE_GROUP = 1;
    public static final int GROUP_ADD_MEMBER = 2;
    public static final int USER_INFO = 3;
    /** 用户角色id */
    public static final String USER_ROLE_ID = "userRoleId";

    public static final String TO_USER_ROLE_ID = "toUserRoleId";


    public static final String APP_USER_ID = "appUserId";

    public static final String TO_APP_USER_ID = "toAppUserId";

    /** 聊天组id */
    public static final String AP_GROUP_ID = "apGroupId";

    public static final String AP_GROUP_TYPE = "apGroupType";


    /** 群聊id */
    public static final String GROUP_ID = "groupId";


}
