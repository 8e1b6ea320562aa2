/*
 * Callbacks for the package install flow: loading has started, loading has stopped, and the user
 * has given up the install.
 */
package net.quatenex.netstudy.base.util.install;

/**
 * 安装包下载状态回调：开始下载、结束下载、用户放弃安装
 */
public interface InstallListener {
    void startLoading();

    void stopLoading();

    void giveUpInstall();
}
