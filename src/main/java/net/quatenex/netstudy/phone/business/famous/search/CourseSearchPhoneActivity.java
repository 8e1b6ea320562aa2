/*
 * Shows the phone search screen and hands all of its behaviour to a CourseSearchController.
 */
package net.quatenex.netstudy.phone.business.famous.search;

import android.os.Bundle;
import android.support.annotation.Nullable;

import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.phone.R;

/**
 * 手机版课程搜索：顶部搜索框，下面是搜索历史或搜索结果，由 CourseSearchController 切换。
 */
public class CourseSearchPhoneActivity extends BaseActivity {

    /**
     * The controller is kept in a field, so it lives as long as the activity.
     */
    private CourseSearchController controller;

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ac_course_search;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // init gets the activity and the view with id courseSearchView from the layout that
        // getLayoutId supplies.
        controller = new CourseSearchController();
        controller.init(this, findViewById(R.id.courseSearchView));
    }
}
