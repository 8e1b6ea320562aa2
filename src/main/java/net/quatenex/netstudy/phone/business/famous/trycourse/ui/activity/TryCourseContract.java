/*
 * Declares the two roles of the trial-lesson list. The presenter starts a first-page or next-page
 * load, and the view receives the rows and the end-of-list signal.
 */
package net.quatenex.netstudy.phone.business.famous.trycourse.ui.activity;

import java.util.List;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.phone.business.famous.trycourse.model.entity.TryCourseEntity;

/**
 * 好名师--好课试听
 */
class TryCourseContract {

    interface View extends BaseContract.View {

        /**
         * 加载数据成功
         */
        void loadDataSuccess(List<TryCourseEntity> datas);

        /**
         * 没有下一页
         */
        void loadDataEnd(boolean isNoNext);
    }

    interface Presenter extends BaseContract.Presenter<View> {

        /**
         *  刷新获取数据
         */
        void requestData();


        /**
         * 加载更多
         */
        void requestMoreData();


    }

    }
