/*
 * Declares the account-linking screen's contract: each presenter request (status load, QQ or
 * WeChat link, unlink) answers through a matching success or failure method on View, and failures
 * carry a message string.
 */
package net.quatenex.netstudy.phone.business.personal.accountCorrelation;

import android.app.Activity;

import net.quatenex.netstudy.base.mvp.BaseContract;

public interface AccountCorrelationContract {

    interface View extends BaseContract.View{

        void getAccountCorrelationStateSuccess(AccountCorrelationEntity info);

        void getAccountCorrelationStateFail(String msg);

        void bindQQSuccess();

        void bindQQFaile(String msg);

        void bindWechatSuccess();

        void bindWechatFaile(String msg);

        void unBindQQSuccess();

        void unBindQQFaile(String msg);

        void unBindWechatSuccess();

        void unBindWechatFaile(String msg);
    }

    /**
     * The bind methods take an Activity because the presenter starts the QQ or WeChat
     * authorization from it.
     */
    interface Presenter extends BaseContract.Presenter<net.quatenex.netstudy.phone.business.personal.accountCorrelation.AccountCorrelationContract.View>{
        /**
         * 获取关联状态
         */
        void getAccountCorrelationState();

        /**
         * 关联qq
         */
        void bindQQ(Activity context);


        /**
         * 关联微信
         */
        void bindWechat(Activity context);

        /**
         * 解除qq
         */
        void unBindQQ();


        /**
         * 解除微信
         */
        void unBindWechat();

    }
}
