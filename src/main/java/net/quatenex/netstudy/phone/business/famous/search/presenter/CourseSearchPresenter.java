/*
 * Connects the course-search view to CourseSearchModel: searchCourse hands the query to the model,
 * and the model's callbacks forward the result or failure to the view. Each step returns silently
 * while mView is null, so no request starts and no result is delivered without a view.
 */
package net.quatenex.netstudy.phone.business.famous.search.presenter;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.phone.business.famous.search.contract.CourSearchContract;
import net.quatenex.netstudy.phone.business.famous.search.entity.PhoneCourseSearchEntity;
import net.quatenex.netstudy.phone.business.famous.search.model.CourseSearchModel;

public class CourseSearchPresenter  extends BasePresenter<CourSearchContract.View> implements CourSearchContract.Presenter, IPresenter<PhoneCourseSearchEntity> {

    private CourseSearchModel model;

    public CourseSearchPresenter() {
        // The model keeps this presenter for its callbacks, so each presenter owns exactly one
        // model.
        this.model = new CourseSearchModel(this);
    }

    @Override
    public void searchCourse(boolean isFirstPage, String searchContent, String gradeName, String searchType, int page) {
        if (mView == null){
            return;
        }
        model.loaData(isFirstPage, searchContent,gradeName,searchType,page);
    }

    @Override
    public void loadDataSuccess(PhoneCourseSearchEntity data) {
        if (mView == null){
           return;
        }
        mView.searchCourseSuccess(data);
    }

    @Override
    public void loadDataFailure(boolean isFirstPage, String errorCode, String errorMsg) {
        if (mView == null){
            return;
        }
        // Only isFirstPage and the message reach the view; errorCode is dropped, and the model
        // always passes empty strings.
        mView.searchCourseDataFail(isFirstPage,errorMsg);
    }

    @Override
    public void loadDataEnd(boolean isFirstPage) {

    }
}
