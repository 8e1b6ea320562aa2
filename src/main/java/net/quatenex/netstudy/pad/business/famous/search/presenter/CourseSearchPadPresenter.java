/*
 * Connects the course search view to CourSearchPadModel. searchCourse starts a load, and the model
 * calls back loadDataSuccess or loadDataFailure, which forward to the view. Each of these methods
 * checks mView first, so nothing is requested while no view is attached and late results are
 * dropped once it is gone.
 */
package net.quatenex.netstudy.pad.business.famous.search.presenter;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.pad.business.famous.search.contract.CourSearchPadContract;
import net.quatenex.netstudy.pad.business.famous.search.model.CourSearchPadModel;
import net.quatenex.netstudy.pad.business.famous.search.searchEntity.CourseSearchPadEntity;

public class CourseSearchPadPresenter extends BasePresenter<CourSearchPadContract.View>
        implements CourSearchPadContract.Presenter, IPresenter<CourseSearchPadEntity> {

    private CourSearchPadModel model;

    public CourseSearchPadPresenter() {
        // Built with this presenter so the model can call back into it.
        model = new CourSearchPadModel(this);
    }

    @Override
    public void searchCourse(boolean isFirstPage, String searchContent, String gradeName, String searchType, int nextPage) {
        if (mView == null) {
            return;
        }
        model.loaData(isFirstPage, searchContent, gradeName, searchType, nextPage);
    }

    @Override
    public void loadDataSuccess(CourseSearchPadEntity searchEntity) {
        if (mView == null) {
            return;
        }
        mView.searchCourseSuccess(searchEntity);
    }

    @Override
    public void loadDataEnd(boolean isFirstPage) {
    }

    @Override
    public void loadDataFailure(boolean isFirstPage, String errorTitle, String errorMessage) {
        if (mView == null) {
            return;
        }
        // isFirstPage, title and message reach the view unchanged; from the model the title and
        // message are always empty.
        mView.searchCourseDataFail(isFirstPage, errorTitle, errorMessage);
    }
}
