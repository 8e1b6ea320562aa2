/*
 * Defines the MVP contract for the settings screen: the view receives the settings JSON and the
 * logout result, while the presenter sends the settings and logout requests and exports or deletes
 * the log.
 */
package net.quatenex.netstudy.phone.business.personal.setting;

import net.quatenex.netstudy.base.mvp.BaseContract;

import org.json.JSONObject;

/**
 * 设置页：取设置页数据、退出登录、导出/删除日志。
 */
public interface SettingContract {
    interface View extends BaseContract.View {
        /**
         * 设置页数据（url 对应的 JSON），只在请求成功且有数据时调用。
         */
        void loadSuccess(JSONObject jsonObject);

        /**
         * 退出登录的结果：服务器返回的文本，请求出错时为 "fail"。
         */
        void loginoutSuccess(String jsonStr);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void settingRequest(String url);

        void loginout(String url);

        void exportLog();

        void deleteExportLog();
    }
}
