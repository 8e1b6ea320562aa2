/*
 * Keeps the base InstallManager under this package, always passing null as its fourth constructor
 * argument.
 */
package net.quatenex.netstudy.common.component.install;

import android.content.Context;

/**
 * v4 名称: 不校验 md5 的安装包下载安装; 实现在 base.util.install.InstallManager
 */
public class InstallManager extends net.quatenex.netstudy.base.util.install.InstallManager {

    public InstallManager(Context context, String url, boolean forceUpdate) {
        super(context, url, forceUpdate, null);
    }
}
