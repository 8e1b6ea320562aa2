/*
 * Defines the log export screen's MVP pair: a view with no extra methods and a presenter that
 * exports or deletes the log archive.
 */
package net.quatenex.netstudy.base.business.personal.setting;

import net.quatenex.netstudy.base.mvp.BaseContract;

/**
 * 日志导出的contract类
 */

public interface SettingLogExportContract {
    interface View extends BaseContract.View{}

    interface Presenter extends BaseContract.Presenter<View>{
        void exportLog();

        void deleteExportLog();
    }
}
