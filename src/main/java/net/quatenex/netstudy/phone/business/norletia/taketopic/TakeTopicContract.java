/*
 * Pairs a view that receives banner advertisement data as a string with a presenter that starts
 * that request.
 */
package net.quatenex.netstudy.phone.business.norletia.taketopic;

import net.quatenex.netstudy.base.mvp.BaseContract;

import org.json.JSONObject;

interface TakeTopicContract {

    interface View extends BaseContract.View {
        //加载banner成功
        void loadADSucess(String value);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        //请求广告数据
        void requestData(JSONObject jsonObject);
    }
}
