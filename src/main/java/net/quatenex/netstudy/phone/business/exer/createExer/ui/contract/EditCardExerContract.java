/*
 * MVP pairing for editing card exercises: the presenter loads an existing exercise by id or adds
 * one at a position, and the view's success and failure callbacks report the outcome. The position
 * given to addExer reappears in both add callbacks.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.ui.contract;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.CreateExerEntity;

public interface EditCardExerContract {
    interface View extends BaseContract.View {

        void loadExerSuccess(CreateExerEntity exerEntity);//加载卡片题目成功

        void loadExerFail(String errorMsg);//加载卡片题目失败

        void addExerSuccess(String type,int position);//添加卡片题目成功

        void addExerFail(String errorMsg,int position);//添加卡片题目失败

        void showLoading(String msg);//显示loading的dialog
    }

    interface Presenter extends BaseContract.Presenter<View> {

        void loadExer(long exerId);//加载已经创建的卡片作业

        void addExer(CreateExerEntity entity,int position);//添加卡片作业

    }
}
