/*
 * Defines the view and presenter roles for the my-courses screen: the presenter fetches the list
 * and hands it to the view.
 */
package net.quatenex.netstudy.phone.business.famous.course.ui.fragment;

import java.util.List;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.phone.business.famous.course.model.entity.MyCourseEntity;

interface MyCourseContract {
    interface View extends BaseContract.View {
        void loadDataSuccess(List<MyCourseEntity> data);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void requestData();
    }
}
