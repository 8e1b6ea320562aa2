/*
 * Pairs the course-list view, which receives a MyCourseEntity, with a presenter whose requestData
 * asks for a given page.
 */
package net.quatenex.netstudy.phone.business.famous.course.ui.activity;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.phone.business.famous.course.model.entity.MyCourseEntity;

public interface MyCourseContract {

    interface View extends BaseContract.View{
        void loadDataSuccess(MyCourseEntity entity);
    }
    interface Presenter extends BaseContract.Presenter<View>{
        void requestData(int page);
    }

}
