/*
 * MVP pairing for the quick-publish screen. The presenter reads a work's publish data by id,
 * fetches a default teacher list for a subject and situation, saves a draft without publishing,
 * and publishes. Each request has its own success and failure callback on the view, and
 * showLoading lets the presenter raise a loading dialog.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.ui.contract;

import java.util.Map;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.QuickPublishEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.QuickSaveEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.TeacherEntity;

public interface QuickPublishContract {
    interface View extends BaseContract.View {

        void getPublishWorkDataSuccess(QuickPublishEntity entity);//从服务器得到数据

        void getPublishWorkDataFail(String errorMsg);//读取发布的数据失败

        void getDefaultTeacherListSuccess(TeacherEntity entity);//读取老师列表成功

        void getDefaultTeacherListFail(String errorMsg);//读取老师列表失败

        void saveDateNoPublishSuccess(QuickSaveEntity saveEntity);//保存数据未发布成功

        void saveDateNoPublishFail(String errorMsg);//保存数据未发布失败

        void doPublishSuccess(String msg);//发布成功

        /**
         * Unlike the other failure callbacks, this one passes a numeric code along with the
         * message.
         */
        void doPublishFail(String msg,int code);//发布失败

        void showLoading(String msg);//显示loading的dialog

    }

    interface Presenter extends BaseContract.Presenter<View> {

        void getPublishWorkData(String workId);//读取发布的数据

        void getDefaultTeacherList(String subjectId, String situation);//读取老师列表

        void saveDateNoPublish(Map<String, Object> map);//保存数据未发布

        /**
         * Takes no arguments, unlike the save call, which receives its data as a map.
         */
        void doPublish();//真实的发布

    }
}
