/*
 * Defines the screen's MVP pair: the presenter runs a search from a parameter map and requests the
 * course list, and the view receives each result through its own callback.
 */
package net.quatenex.netstudy.phone.business.famous.course.ui.activity;

import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.phone.business.famous.course.model.entity.MyVodEntity;

public interface MyVodCourseContract {
    interface View extends BaseContract.View {
        void searchSuccess(List<MyVodEntity.VodBean> vods);

        /**
         * The course-list result arrives untyped, so the view must cast it itself.
         */
        void vodSubjectListSuccess(Object result);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void search(Map<String, Object> map);

        void getVodCourseList();
    }
}
