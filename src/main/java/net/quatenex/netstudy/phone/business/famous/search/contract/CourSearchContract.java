package net.quatenex.netstudy.phone.business.famous.search.contract;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.phone.business.famous.search.entity.PhoneCourseSearchEntity;

/**
 * Contract for the course search screen. The presenter sends results back through
 * searchCourseSuccess and failures through searchCourseDataFail.
 */
public interface CourSearchContract {

    interface View extends BaseContract.View {
        /**
         * 搜索条件对应的数据获取成功
         *
         * @param entity
         */
        void searchCourseSuccess(PhoneCourseSearchEntity entity);

        /**
         * 搜索条件对用的数据获取失败
         *
         * @param isFresh 是否是刷新状态
         * @param msg
         */
        void searchCourseDataFail(boolean isFresh, String msg);

    }

    /**
     * searchCourse with isFresh true replaces the current list. With false it appends the page
     * given by nextPage.
     */
    interface Presenter extends BaseContract.Presenter<View> {
        /**
         * 搜索课程
         *
         * @param isFresh     是否是刷新状态
         * @param searchTip   搜索词
         * @param gradeNameId 年级
         * @param searchType  查找请求类型
         * @param nextPage    下一页
         */
        void searchCourse(boolean isFresh, String searchTip, String gradeNameId, String searchType,
                          int nextPage);
    }
}
