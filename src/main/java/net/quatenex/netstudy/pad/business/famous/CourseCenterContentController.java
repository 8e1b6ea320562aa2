/*
 * Drives the course-centre screen's three tabs (own school, recommended courses, recommended
 * schools), each backed by a fragment in one frame layout, and keeps the grade choice in step with
 * them. The constructor inflates the layout and sets up the tabs. It then either asks for a grade
 * first or loads the tab that matches the view's URL. Tab clicks and URL matches go through the
 * change2 methods, which reuse a fragment found by tag, hide the others and then show or add it.
 * Grade changes from GradeService are saved under agency_grade_name and trigger refreshPage.
 */
package net.quatenex.netstudy.pad.business.famous;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.quatenex.netstudy.base.deprecated.BaseContentView;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.pad.R;

public class CourseCenterContentController implements CourseCenterTabView.OnTabClickListener, GradeService.GradeServiceCallback, CourseCenterKehouFragment.CourseCenterKehouFragmentListener
        ,CourseCenterCourseFragment.CourseCenterCourseFragmentListener{

    /**
     * The tags let fragments kept by the FragmentManager be found again instead of being created
     * twice.
     */
    private static final String TAG_COURSE = "course_fragment";
    private static final String TAG_KEHOU = "kehou_fragment";
    private static final String TAG_NEARBY_AGENCY = "nearby_agency_fragment";

    private BaseContentView contentView;
    private FragmentManager fm;
    private CourseCenterTabView tabView;
    /**
     * Each stays null until its tab is first shown; the null checks below depend on that.
     */
    private CourseCenterCourseFragment courseFragment;
    private CourseCenterKehouFragment kehouFragment;
    private CourseCenterNearbyAgencyFragment nearbyAgencyFragment;
    private GradeService gradeService;

    public CourseCenterContentController(BaseContentView contentView, FragmentManager fragmentManager){
        this.contentView = contentView;
        this.fm = fragmentManager;
        LayoutInflater.from(contentView.getContext()).inflate(R.layout.kh_pad_ft_course_center, contentView, true);
        tabView = (CourseCenterTabView) contentView.findViewById(R.id.tabSelectView);
        // Wider tab spacing on tablets.
        if(UiUtil.isPad()){
            tabView.setItemMargin(40);
        }
        // Positions 0, 1 and 2 map to the course, kehou and nearby-agency fragments in onTabClick
        // and loadData.
        tabView.initTab(new String[]{"我的网校", "好课推荐", "推荐网校"}, -1);
        tabView.setOnTabClickListener(this);
        initTabVisibility();
        // With no saved grade, the selector is shown without a load task. Loading then waits for
        // the grade callback, whose refreshPage falls through to loadData while no fragment exists
        // yet.
        if(ValidateUtil.isBlank(DataUtil.getData("agency_grade_name"))){
            showGradeSelector(contentView.getContext(), NetstudyUtil.getAid(), false);
        }else{
            loadData(contentView.getUrl());
        }
    }

    private void loadData(String url){
        String relativeUrl = UrlUtil.getRelativeUrl(url);
        // A blank or course URL selects tab 0. A URL that matches none of the three tabs changes
        // nothing.
        if(ValidateUtil.isBlank(relativeUrl)||CourseCenterCourseFragment.isTargetUrl(relativeUrl)){
            tabView.setSelected(0);
            change2CourseFragment(url, true);
        }else if(CourseCenterKehouFragment.isTargetUrl(relativeUrl)){
            tabView.setSelected(1);
            change2KehouFragment(true);
        }else if(CourseCenterNearbyAgencyFragment.isTargetUrl(relativeUrl)){
            tabView.setSelected(2);
            change2NearbyAgencyFragment(true);
        }
    }

    private void initTabVisibility() {
        // The kehou tab is shown only outside kehou mode and when showing it is enabled. When it
        // gets hidden while its fragment is on screen, tab 0 is clicked so that the hidden tab's
        // content does not stay visible.
        if (!NetstudyUtil.isKehou() && NetstudyUtil.isShowKehou()) {
            tabView.setTabVisibility(1, View.VISIBLE);
        } else {
            tabView.setTabVisibility(1, View.GONE);
            if(kehouFragment != null && !kehouFragment.isHidden()){
                tabView.performTabClick(0);
            }
        }
    }

    @Override
    public void onTabClick(TextView tab, int position) {
        switch (position){
            case 0:
                change2CourseFragment(null, false);
                break;
            case 1:
                change2KehouFragment(false);
                break;
            case 2:
                change2NearbyAgencyFragment(false);
                break;
            default:
                break;
        }
    }

    private void change2CourseFragment(String url, boolean isRefresh){
        // The course tab loads the grade task for the main agency id, the kehou tab uses the kehou
        // agency id, and the nearby tab uses none.
        showGradeSelector(contentView.getContext(), NetstudyUtil.getAid(), true);
        FragmentTransaction trans = fm.beginTransaction();
        courseFragment = (CourseCenterCourseFragment) fm.findFragmentByTag(TAG_COURSE);
        if(courseFragment == null){
            courseFragment = new CourseCenterCourseFragment();
        }
        courseFragment.setCourseCenterCourseFragmentListener(this);
        // Set before the transaction, so the fragment has its URL and refresh flag whether it is
        // added or shown.
        courseFragment.initData(url, isRefresh);
        if(kehouFragment != null && kehouFragment.isAdded()){
            trans.hide(kehouFragment);
        }
        if(nearbyAgencyFragment != null && nearbyAgencyFragment.isAdded()){
            trans.hide(nearbyAgencyFragment);
        }
        // An already-added fragment is shown and then told to load explicitly, while a newly added
        // one is committed without that call. commitNow applies the transaction at once, so the
        // isAdded and isHidden checks made later see the result.
        if(courseFragment.isAdded()){
            trans.show(courseFragment);
            trans.commitNow();
            courseFragment.loadData(false);
        }else{
            trans.add(R.id.frameLayout, courseFragment, TAG_COURSE);
            trans.commitNow();
        }
    }

    private void change2KehouFragment(boolean isRefresh){
        showGradeSelector(contentView.getContext(), NetstudyUtil.getKehouAid(), true);
        FragmentTransaction trans = fm.beginTransaction();
        kehouFragment = (CourseCenterKehouFragment) fm.findFragmentByTag(TAG_KEHOU);
        if(kehouFragment == null){
            kehouFragment = new CourseCenterKehouFragment();
        }
        kehouFragment.setCourseCenterKehouFragmentListener(this);
        kehouFragment.initData(isRefresh);
        if(courseFragment != null && courseFragment.isAdded()){
            trans.hide(courseFragment);
        }
        if(nearbyAgencyFragment != null && nearbyAgencyFragment.isAdded()){
            trans.hide(nearbyAgencyFragment);
        }
        if(kehouFragment.isAdded()){
            trans.show(kehouFragment);
            trans.commitNow();
            kehouFragment.loadData();
        }else{
            trans.add(R.id.frameLayout, kehouFragment, TAG_KEHOU);
            trans.commitNow();
        }
    }

    private void change2NearbyAgencyFragment(boolean isRefresh){
        FragmentTransaction trans = fm.beginTransaction();
        nearbyAgencyFragment = (CourseCenterNearbyAgencyFragment) fm.findFragmentByTag(TAG_NEARBY_AGENCY);
        if(nearbyAgencyFragment == null){
            nearbyAgencyFragment = new CourseCenterNearbyAgencyFragment();
        }
        nearbyAgencyFragment.initData(isRefresh);
        if(courseFragment != null && courseFragment.isAdded()){
            trans.hide(courseFragment);
        }
        if(kehouFragment != null && kehouFragment.isAdded()){
            trans.hide(kehouFragment);
        }
        if(nearbyAgencyFragment.isAdded()){
            trans.show(nearbyAgencyFragment);
            trans.commitNow();
            nearbyAgencyFragment.loadData();
        }else{
            trans.add(R.id.frameLayout, nearbyAgencyFragment, TAG_NEARBY_AGENCY);
            trans.commitNow();
        }
        // The nearby tab also shows the guide overlay when the content view supports it.
        if(contentView instanceof CourseCenterContentView){
            ((CourseCenterContentView) contentView).showGuideView();
        }
    }

    /**
     * 若切换过年级需刷新所有Fragment
     * 若第一次加载则只刷新当前Fragment
     */
    public void refreshPage(){
        // Before any tab has been shown, a refresh acts as the first load and picks the tab from
        // the view's URL.
        if(courseFragment == null && kehouFragment == null && nearbyAgencyFragment == null){
            loadData(contentView.getUrl());
        }else{
            if(courseFragment != null){
                // Hidden fragments are only flagged for refresh here; they reload when the change2
                // methods next show them.
                courseFragment.initData(null, true);
                if(!courseFragment.isHidden()){
                    showGradeSelector(contentView.getContext(), NetstudyUtil.getAid(), true);
                    courseFragment.loadData(true);
                }
            }
            if(kehouFragment != null){
                kehouFragment.initData(true);
                if(!kehouFragment.isHidden()){
                    showGradeSelector(contentView.getContext(), NetstudyUtil.getKehouAid(), true);
                    kehouFragment.loadData();
                }
            }
            if(nearbyAgencyFragment != null){
                nearbyAgencyFragment.initData(true);
                if(!nearbyAgencyFragment.isHidden()){
                    nearbyAgencyFragment.loadData();
                }
            }
            initTabVisibility();
        }
    }

    /**
     * 若url与当前选中的Tab不符则重新加载
     * @param url
     */
    public void onResume(String url){
        if(!ValidateUtil.isBlank(url)){
            String relativeUrl = UrlUtil.getRelativeUrl(url);
            // && binds tighter than ||, so tab 0 reloads when the URL is not a course URL or
            // differs from the course fragment's current URL. For example, a kehou URL while on
            // tab 0 makes loadData select tab 1.
            if(tabView.getSelectPosition() == 0 && !CourseCenterCourseFragment.isTargetUrl(relativeUrl)
                    || tabView.getSelectPosition() == 0 && courseFragment != null && !relativeUrl.equals(courseFragment.getCurrentUrl())){
                loadData(url);
            }else if(tabView.getSelectPosition() == 1 && !CourseCenterKehouFragment.isTargetUrl(relativeUrl)){
                loadData(url);
            }else if(tabView.getSelectPosition() == 2 && !CourseCenterNearbyAgencyFragment.isTargetUrl(relativeUrl)){
                loadData(url);
            }
        }
    }

    /**
     * 展示年级选择
     * @param context
     * @param aId
     * @param isLoadTask
     */
    public void showGradeSelector(Context context, String aId, boolean isLoadTask){
    	if(gradeService == null){
    		gradeService = new GradeService(context, this);
    	}
    	// A null id falls back to the one the service already holds.
    	if(aId == null){
    		aId = gradeService.getAId();
    	}
        if(isLoadTask){
            gradeService.loadGradeTask(aId);
        }else{
            gradeService.loadGrade(aId, DataUtil.getData("agency_grade_name"));
        }
    }

    @Override
    public void onGradeSelect(String gradeName) {
        // Choosing the grade that is already saved does nothing, so refreshPage runs only on a
        // real change; gradeName must not be null.
        if(!gradeName.equals(DataUtil.getData("agency_grade_name"))){
            DataUtil.setData("agency_grade_name", gradeName);
            if(contentView instanceof CourseCenterContentView){
                ((CourseCenterContentView) contentView).gradeBtn.setText(gradeName);
            }
            refreshPage();
        }
    }

    @Override
    public void loadGradeFail() {
        // A failure still refreshes, so the first load goes ahead without a grade.
        refreshPage();
    }

    @Override
    public void toNearbyAgencyFragment() {
        // Goes through a tab click so that the highlight and the fragment switch both take the
        // onTabClick path.
        tabView.performTabClick(2);
    }
}
