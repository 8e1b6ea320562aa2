/*
 * Presenter that sends search and course-list requests to two separate models and forwards their
 * results to the attached view. Search results come back through this class's own typed callbacks.
 * Course-list results come back through an anonymous untyped callback object. Each callback
 * returns early when no view is attached, so late results after detachment are dropped.
 */
package net.quatenex.netstudy.phone.business.famous.course.ui.activity;

import java.util.Map;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.phone.business.famous.course.model.MyVodModel;
import net.quatenex.netstudy.phone.business.famous.course.model.SearchModel;
import net.quatenex.netstudy.phone.business.famous.course.model.entity.MyVodEntity;

public class MyVodCoursePresent extends BasePresenter<MyVodCourseContract.View> implements MyVodCourseContract.Presenter, IPresenter<MyVodEntity> {
    private final SearchModel          model    = new SearchModel(this);
    /**
     * This model reports through a raw IPresenter, so its result reaches loadDataSuccess as Object
     * and is passed on unchanged.
     */
    private final MyVodModel vodModel= new MyVodModel(new IPresenter() {
        @Override
        public void loadDataSuccess(Object o) {
            if (mView == null) {
                return;
            }
            mView.vodSubjectListSuccess(o);
        }

        @Override
        public void loadDataFailure(boolean showError, String code, String message) {
            if (mView == null) {
                return;
            }
            // Passes true as showError whatever flag the model reported, unlike the search failure
            // path below.
            mView.showFaild(true, code, message);
        }

        // The end-of-load signal from the course-list model is ignored.
        @Override
        public void loadDataEnd(boolean isEmpty) {

        }
    });

    @Override
    public void search(Map<String, Object> map) {
        // The result arrives later through loadDataSuccess or loadDataFailure below, since the
        // search model was built with this presenter as its callback.
        model.searchCourse(map);
    }

    @Override
    public void getVodCourseList() {
        vodModel.getVodList();
    }

    @Override
    public void loadDataSuccess(MyVodEntity myVodEntity) {
        if (mView == null) {
            return;
        }
        // Only the entity's vod list is handed to the view; the rest of the entity is not used.
        mView.searchSuccess(myVodEntity.getVods());
    }


    @Override
    public void loadDataFailure(boolean showError, String code, String message) {
        if (mView == null) {
            return;
        }
        // Unlike the course-list path, the model's own showError flag is kept here.
        mView.showFaild(showError, code, message);
    }

    @Override
    public void loadDataEnd(boolean isEmpty) {
        // Nothing is done at load end beyond the detachment check.
        if (mView == null) {
            return;
        }
    }
}
