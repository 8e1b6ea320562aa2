package net.quatenex.netstudy.common.permission.bean;

/**
 * 不能用运行时申请、要到系统设置里开的权限
 */
public enum Special {
    /** 通知 */
    NOTIFICATION,
    /** 悬浮窗 */
    SYSTEM_ALERT,
    /** 安装未知来源应用 */
    UNKNOWN_APP_SOURCES,
    /** 修改系统设置 */
    WRITE_SETTINGS
}
