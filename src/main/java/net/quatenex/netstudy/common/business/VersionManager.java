/*
 * Exposes the base install VersionManager under this package; the constructor only forwards the
 * Context.
 */
package net.quatenex.netstudy.common.business;

import android.content.Context;

/**
 * v4 名称; 版本检查与升级在 base.util.install.VersionManager
 */
public class VersionManager extends net.quatenex.netstudy.base.util.install.VersionManager {

    public VersionManager(Context context) {
        super(context);
    }
}
