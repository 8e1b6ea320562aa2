package com.ixnevel.corelib.core.oldnetwork;

/**
 * Which request of RequestUtil an answer belongs to.
 */
public enum RequestTypeEnum {
    /** 用户信息 */
    USER_INFO,
    /** 加入班级 */
    ADD_CLASS
}
