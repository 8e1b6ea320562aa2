/*
 * Binds a list of course items to three row layouts, picked by each item's type. Type 1 hosts a
 * nested two-column grid of courses. Type 0, and any other type, draws a single course card with a
 * header, tags, schedule and price. Clicks on each card's content_ll child reach the listener set
 * in the constructor, which builds a detail-page URL from the item's first course and opens it
 * with an spm tag. mFragmentType is read only when choosing that tag, while price visibility
 * depends on the courseHidePrice value that DataUtil returns at each bind.
 */
package net.quatenex.netstudy.phone.business.famous.list.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.StringUtil;
import net.quatenex.netstudy.base.util.image.loader.GlideLoader;
import net.quatenex.netstudy.base.util.spm.SpmUtil;
import net.quatenex.netstudy.common.component.view.CircleImageView;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.famous.list.model.entity.LiveAllItemEntity;

/**
 * Each CourseItem's getItemType() selects the layout registered for it in the constructor, and
 * convert then fills that layout; only the first CoursesBean of an item backs a type 0 or
 * other-type card.
 */
public class LiveAllAdapter extends BaseMultiItemQuickAdapter<LiveAllItemEntity.CourseItem, BaseViewHolder> {

    /**
     * 0 selects the ind7700 tag pair for clicks; any other value selects the list7700 pair.
     */
    private int mFragmentType = 0;

    /**
     * The context is captured by the click listener and used later to start the detail page; the
     * data list is handed to the base adapter as the row source.
     */
    public LiveAllAdapter(Context context, List<LiveAllItemEntity.CourseItem> data, int type) {
        super(data);
        mFragmentType = type;
        addItemType(0, R.layout.kh_phone_ac_live_course_item);
        addItemType(1, R.layout.kh_phone_ac_live_select_course);
        addItemType(2, R.layout.kh_phone_ac_live_recommond_item);

        // Fires only for child views registered with addOnClickListener, which convert does for
        // content_ll in type 0 and other-type rows; type 1 grid rows register none here.
        setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                LiveAllItemEntity.CourseItem item =  (LiveAllItemEntity.CourseItem)adapter.getItem(position);
                if (item == null) {
                    return;
                }
                // Precondition: the clicked item's course list has at least one entry, since only
                // index 0 is read.
                LiveAllItemEntity.CoursesBean courseBean = item.getCourseList().get(0);

                // wareSource is KEHOU when the course's isKehou flag is true and AGENCY otherwise,
                // and it is appended to either detail URL.
                String wareSource = !courseBean.isIsKehou()?
                        "AGENCY": "KEHOU";

                NavBean navBean;
                String url;
                // Case-insensitive "vod" opens the vod detail with vodId. Every other type,
                // including COURSE, COMBO, COURSE_CUSTOM and a null type, opens the course detail
                // with courseId. For example, id 12, agency 5, not kehou and vod gives
                // /app/vod/vodDetail.htm?vodId=12&courseAgencyId=5&wareSource=AGENCY.
                if("vod".equalsIgnoreCase(courseBean.getCoursetype())){
                    navBean = NavUtil.getNavBean("/app/vod/vodDetail.htm");
                    url = "/app/vod/vodDetail.htm?vodId="+courseBean.getId()+"&courseAgencyId="+courseBean.getCourseAgencyId()+"&wareSource="+wareSource;
                }else{
                    navBean = NavUtil.getNavBean("/app/course/courseDetail.htm");
                    url = "/app/course/courseDetail.htm?courseId="+courseBean.getId()+"&courseAgencyId="+courseBean.getCourseAgencyId()+"&wareSource="+wareSource;
                }

                // Fragment type 0 picks ind7700 and any other value picks list7700; within that
                // pair, isKehou picks rec and otherwise acoz.
                String tag = mFragmentType == 0? (courseBean.isIsKehou() ? "khapp.ind7700.rec":"khapp.ind7700.acoz"):
                        (courseBean.isIsKehou() ? "khapp.list7700.rec":"khapp.list7700.acoz");

                // The spm tag is always built with 0 as its second argument, not the clicked
                // position.
                url = UrlUtil.addParams(url, "spm=" + SpmUtil.createSpmTag(tag, 0));
                // The nav bean matching the chosen path and the page built from the full URL are
                // passed together to PageUtil.
                PageUtil.startActivity(context, navBean, NetstudyUtil.getPage(url), null);
            }
        });
    }

    /**
     * Called for every bound row; recycled views keep whatever an earlier bind set, which is why
     * each branch below sets both states of every view it toggles. An empty course list returns
     * before any view is touched.
     */
    @Override
    protected void convert(BaseViewHolder helper, LiveAllItemEntity.CourseItem courseItem) {
        int type = courseItem.getItemType();
        List<LiveAllItemEntity.CoursesBean> dataList = courseItem.getCourseList();
        if(ValidateUtil.isEmpty(dataList)){
            return;
        }
        // Type 1 is a section of selectable courses shown as a grid.
        if(type == 1){
            LiveAllItemEntity.CoursesBean coursesBean = courseItem.getCourseList().get(0);
            // BaseViewHolder.setGone(id, true) makes the view visible, so the section title
            // appears only when the first course is flagged as the first item.
            if(coursesBean.isIsFirstItem()){
                helper.setGone(R.id.title,true);
            }else{
                helper.setGone(R.id.title,false);
            }
            RecyclerView mRecyclerView = helper.getView(R.id.select_recycleView);
            // A new two-column layout manager and adapter are created on every bind, and the grid
            // receives the item's whole course list, not just its first entry.
            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext,2));
            SelectCourseAdapter mSelectAdapter = new SelectCourseAdapter(R.layout.kh_phone_ac_live_select_course_item,courseItem.getCourseList());
            mRecyclerView.setAdapter(mSelectAdapter);
        }else if(type == 0) {
            // Type 0 is a single course card with up to two teachers.
            LiveAllItemEntity.CoursesBean mCoursesBean = courseItem.getCourseList().get(0);
            helper.addOnClickListener(R.id.content_ll);
            helper.setText(R.id.title, mCoursesBean.getName());

            View placeview = helper.getView(R.id.placeholder);
            TextView agency_name = helper.getView(R.id.agency_name);
            // The agency header shows when the course is flagged first or the row sits at adapter
            // position 0. The placeholder is then 68dp tall instead of 13dp, leaving room for the
            // header.
            if(mCoursesBean.isIsFirstItem() || helper.getAdapterPosition() == 0){
                agency_name.setVisibility(View.VISIBLE);
                agency_name.setText(mCoursesBean.getAgencyName());
                placeview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UiUtil.dp2px(68)));
            }else{
                agency_name.setVisibility(View.GONE);
                placeview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UiUtil.dp2px(13)));
            }

            View view1 = helper.getView(R.id.ll1);
            View view2 = helper.getView(R.id.ll2);

            CircleImageView portrait1 = helper.getView(R.id.portrait1);
            CircleImageView portrait2 = helper.getView(R.id.portrait2);
            List<LiveAllItemEntity.CoursesBean.TeachersBean> mTeachersBeans = mCoursesBean.getTeachers();
            // No teachers hides slot 1 with INVISIBLE, so it keeps its space, and removes slot 2.
            // One teacher fills slot 1 only. Two or more fill both slots, and teachers past the
            // second are not shown.
            if(mTeachersBeans == null || mTeachersBeans.isEmpty()){
                view1.setVisibility(View.INVISIBLE);
                view2.setVisibility(View.GONE);
                helper.setText(R.id.teacher1, "");
                helper.setText(R.id.teacher2, "");
            }else if(mTeachersBeans.size() == 1){
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                // Names pass through StringUtil.dealStr with 4, and the portrait load uses the
                // default teacher drawable as its fallback image.
                helper.setText(R.id.teacher1, StringUtil.dealStr(mTeachersBeans.get(0).getTeacherName(),4));
                helper.setText(R.id.teacher2, "");
                GlideLoader.loadCirclePic(portrait1.getContext(),R.drawable.kh_base_default_teacher,mTeachersBeans.get(0).getPhotoFile(),portrait1);

            }else if(mTeachersBeans.size() >= 2){
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);
                helper.setText(R.id.teacher1, StringUtil.dealStr(mTeachersBeans.get(0).getTeacherName(),4));
                helper.setText(R.id.teacher2, StringUtil.dealStr(mTeachersBeans.get(1).getTeacherName(),4));
                GlideLoader.loadCirclePic(portrait1.getContext(),R.drawable.kh_base_default_teacher,mTeachersBeans.get(0).getPhotoFile(),portrait1);
                GlideLoader.loadCirclePic(portrait2.getContext(),R.drawable.kh_base_default_teacher,mTeachersBeans.get(1).getPhotoFile(),portrait2);
            }

            TextView course_type = helper.getView(R.id.course_type);
            // INVISIBLE rather than GONE keeps the tag's space, so the row layout does not shift
            // when a course has no app tags.
            if (ValidateUtil.isBlank(mCoursesBean.getAppTags())) {
                course_type.setVisibility(View.INVISIBLE);
            } else {
                course_type.setText(mCoursesBean.getAppTags());
                course_type.setVisibility(View.VISIBLE);
            }
            String TYPE = mCoursesBean.getCoursetype();
            TextView mTextView = helper.getView(R.id.time1);
            // The schedule label and its left icon depend on the case-insensitive course type.
            // COURSE_CUSTOM shows a fixed bundle text, and COMBO prefixes its course count. COURSE
            // shows dates, and any other type shows times as a video count with the class-time
            // icon.
            if ("COURSE_CUSTOM".equalsIgnoreCase(TYPE)) {
                mTextView.setText("自选课程联报");
                mTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_base_coursecomb,0,0,0);
            }else if("COMBO".equalsIgnoreCase(TYPE)){
                mTextView.setText(mCoursesBean.getCourses() + "门课程联报");
                mTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_base_coursecomb,0,0,0);
            }else if("COURSE".equalsIgnoreCase(TYPE)){
                // A single session shows the start date and time; several sessions show a start to
                // end date range. With hourNum 2, one session renders like "03月05日 19:30·2课时",
                // formatted in the device's default time zone.
                if (mCoursesBean.getTimes() == 1) {
                    String beginDate = new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(mCoursesBean.getBegintime()));
                    helper.setText(R.id.time1, beginDate + "·" + mCoursesBean.getHourNum() + "课时");
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
                    String startdate = sdf.format(new Date(mCoursesBean.getBegintime()));
                    String endDate = sdf.format(new Date(mCoursesBean.getEndtime()));
                    helper.setText(R.id.time1, startdate + " - " + endDate + "·" + mCoursesBean.getHourNum() + "课时");
                }
                mTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_base_img_classtime,0,0,0);
            }else{
                mTextView.setText("点播课·" + mCoursesBean.getTimes() + "视频");
                mTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_base_img_classtime,0,0,0);
            }

            //活动标签
            if (ValidateUtil.isBlank(mCoursesBean.getActivityTitle())) {
                // The activity title view is removed when the title is blank, and otherwise shown
                // with the title text.
                helper.setGone(R.id.activity_name, false);
            } else {
                helper.setGone(R.id.activity_name, true);
                helper.setText(R.id.activity_name, mCoursesBean.getActivityTitle());
            }
            //限时优惠标签
            TextView limit_activity = helper.getView(R.id.limited_time_offers);
            // The limited-time tag is shown when the course's limit flag is set, and removed
            // otherwise.
            if (mCoursesBean.isLimitActivity()) {
                limit_activity.setVisibility(View.VISIBLE);
            } else {
                limit_activity.setVisibility(View.GONE);
            }

            TextView old_price = helper.getView(R.id.old_price);

            // This check runs after the limited-time tag is set, so a "true" hide-price value
            // removes that tag too, along with both prices.
            if ("true".equals(DataUtil.getData("courseHidePrice"))) {
                helper.setGone(R.id.now_price, false);
                helper.setGone(R.id.old_price, false);
                helper.setGone(R.id.limited_time_offers, false);
            } else {
                // Prices arrive as strings and are parsed as doubles; anything under 0.01 counts
                // as free, so "0.00" goes to the free branch.
                if (Double.valueOf(mCoursesBean.getNowprice()) >= 0.01) {
                    if ("COURSE_CUSTOM".equalsIgnoreCase(TYPE)) {
                        String Price = "¥" + mCoursesBean.getNowprice() + "起";
                        SpannableStringBuilder style = new SpannableStringBuilder(Price);
                        // The span shrinks only the last character, the suffix, to 11dp; for
                        // "¥99起" the length is 4, so the span covers index 3 to 4.
                        style.setSpan(new AbsoluteSizeSpan(11, true), Price.length() - 1, Price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        helper.setText(R.id.now_price, style);
                        old_price.setVisibility(View.INVISIBLE);
                    } else {
                        helper.setText(R.id.now_price, "¥" + mCoursesBean.getNowprice());
                        // The struck-through old price shows only when it is at least 0.01 and its
                        // text differs from the current price text. Because the comparison is on
                        // strings, "99" and "99.0" count as different.
                        if (Double.valueOf(mCoursesBean.getOldprice()) >= 0.01 && !mCoursesBean.getNowprice().equalsIgnoreCase(mCoursesBean.getOldprice())) {
                            helper.setText(R.id.old_price, "¥" + mCoursesBean.getOldprice());
                            // setFlags writes the paint's whole flag set with the strike-through
                            // flag.
                            old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            old_price.setVisibility(View.VISIBLE);
                        } else {
                            old_price.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    // A free, non-custom course shows its formalFreeName, or a fixed free label
                    // when that name is blank.
                    if (!"COURSE_CUSTOM".equalsIgnoreCase(TYPE)) {
                        if (ValidateUtil.isBlank(mCoursesBean.getFormalFreeName())) {
                            helper.setText(R.id.now_price, "免费");
                        } else {
                            helper.setText(R.id.now_price, mCoursesBean.getFormalFreeName());
                        }
                        // A free course may still show a struck-through original price when the
                        // old price is at least 0.01.
                        if (Double.valueOf(mCoursesBean.getOldprice()) >= 0.01) {
                            helper.setText(R.id.old_price, "¥" + mCoursesBean.getOldprice());
                            old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            old_price.setVisibility(View.VISIBLE);
                        } else {
                            old_price.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // A free custom bundle shows a fixed zero price with the same small suffix
                        // span.
                        String Price = "¥0起";
                        SpannableStringBuilder style = new SpannableStringBuilder(Price);
                        style.setSpan(new AbsoluteSizeSpan(11, true), Price.length() - 1, Price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        helper.setText(R.id.now_price, style);
                        old_price.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
        else{
            // Any item type other than 0 or 1 lands here and uses the recommendation layout.
            // Compared with type 0, it has a fixed header, the agency name in school_name, no
            // teacher slots and price views with a 1 suffix.
            LiveAllItemEntity.CoursesBean mCoursesBean = courseItem.getCourseList().get(0);
            helper.addOnClickListener(R.id.content_ll);
            helper.setText(R.id.title, mCoursesBean.getName());

            View placeview = helper.getView(R.id.placeholder);
            View agency_name = helper.getView(R.id.agency_name);
            // Header rule and placeholder heights are the same as in type 0, but the header text
            // is fixed instead of the agency name.
            if(mCoursesBean.isIsFirstItem() || helper.getAdapterPosition() == 0){
                agency_name.setVisibility(View.VISIBLE);
                helper.setText(R.id.agency_name,"好课推荐");
                placeview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UiUtil.dp2px(68)));
            }else{
                agency_name.setVisibility(View.GONE);
                placeview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UiUtil.dp2px(13)));
            }

            // school_name is set on every bind, so recycled rows always show the current course's
            // agency.
            helper.setText(R.id.school_name, mCoursesBean.getAgencyName());

            TextView course_type = helper.getView(R.id.course_type);
            if (ValidateUtil.isBlank(mCoursesBean.getAppTags())) {
                course_type.setVisibility(View.INVISIBLE);
            } else {
                course_type.setText(mCoursesBean.getAppTags());
                course_type.setVisibility(View.VISIBLE);
            }
            // Same schedule label rules as type 0, written into this layout's time1 view.
            String TYPE = mCoursesBean.getCoursetype();
            TextView mTextView = helper.getView(R.id.time1);
            if ("COURSE_CUSTOM".equalsIgnoreCase(TYPE)) {
                mTextView.setText("自选课程联报");
                mTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_base_coursecomb,0,0,0);
            }else if("COMBO".equalsIgnoreCase(TYPE)){
                mTextView.setText(mCoursesBean.getCourses() + "门课程联报");
                mTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_base_coursecomb,0,0,0);
            }else if("COURSE".equalsIgnoreCase(TYPE)){
                if (mCoursesBean.getTimes() == 1) {
                    String beginDate = new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(mCoursesBean.getBegintime()));
                    helper.setText(R.id.time1, beginDate + "·" + mCoursesBean.getHourNum() + "课时");
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
                    String startdate = sdf.format(new Date(mCoursesBean.getBegintime()));
                    String endDate = sdf.format(new Date(mCoursesBean.getEndtime()));
                    helper.setText(R.id.time1, startdate + " - " + endDate + "·" + mCoursesBean.getHourNum() + "课时");
                }
                mTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_base_img_classtime,0,0,0);
            }else{
                mTextView.setText("点播课·" + mCoursesBean.getTimes() + "视频");
                mTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_base_img_classtime,0,0,0);
            }

            //活动标签
            if (ValidateUtil.isBlank(mCoursesBean.getActivityTitle())) {
                helper.setGone(R.id.activity_name, false);
            } else {
                helper.setGone(R.id.activity_name , true);
                helper.setText(R.id.activity_name,mCoursesBean.getActivityTitle());
            }
            //限时优惠标签
            View limit_activity = helper.getView(R.id.limited_time_offers1);
            if (mCoursesBean.isLimitActivity()) {
                limit_activity.setVisibility(View.VISIBLE);
            }else{
                limit_activity.setVisibility(View.GONE);
            }

            TextView old_price = helper.getView(R.id.old_price1);

            // Same hide-price rule as type 0, applied to the views whose ids end in 1.
            if("true".equals(DataUtil.getData("courseHidePrice"))){
                helper.setGone(R.id.now_price1, false);
                helper.setGone(R.id.old_price1, false);
                helper.setGone(R.id.limited_time_offers1, false);
            }else{
                if (Double.valueOf(mCoursesBean.getNowprice()) >= 0.01) {
                    if("COURSE_CUSTOM".equalsIgnoreCase(TYPE)){
                        String Price = "¥" + mCoursesBean.getNowprice() + "起";
                        SpannableStringBuilder style = new SpannableStringBuilder(Price);
                        style.setSpan(new  AbsoluteSizeSpan(11,true),Price.length()-1,Price.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        helper.setText(R.id.now_price1, style);
                        // This layout collapses the old price with GONE, where type 0 keeps its
                        // space with INVISIBLE.
                        old_price.setVisibility(View.GONE);
                    }else {
                        helper.setText(R.id.now_price1, "¥" + mCoursesBean.getNowprice());
                        if (Double.valueOf(mCoursesBean.getOldprice()) >= 0.01 && !mCoursesBean.getNowprice().equalsIgnoreCase(mCoursesBean.getOldprice())) {
                            old_price.setText( "¥" + mCoursesBean.getOldprice());
                            old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            old_price.setVisibility(View.VISIBLE);
                        } else {
                            old_price.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Free pricing follows type 0: formalFreeName or the fixed free label, plus a
                    // struck-through old price when it is at least 0.01.
                    if(!"COURSE_CUSTOM".equalsIgnoreCase(TYPE)){
                        if (ValidateUtil.isBlank(mCoursesBean.getFormalFreeName())) {
                            helper.setText(R.id.now_price1, "免费");
                        } else {
                            helper.setText(R.id.now_price1, mCoursesBean.getFormalFreeName());
                        }
                        if (Double.valueOf(mCoursesBean.getOldprice()) >= 0.01) {
                            old_price.setText("¥" + mCoursesBean.getOldprice());
                            old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            old_price.setVisibility(View.VISIBLE);
                        } else {
                            old_price.setVisibility(View.GONE);
                        }
                    }else{
                        // A zero-price custom bundle again shows a fixed zero price with a small
                        // suffix, and the old price view is removed.
                        String Price = "¥0起";
                        SpannableStringBuilder style = new SpannableStringBuilder(Price);
                        style.setSpan(new  AbsoluteSizeSpan(11,true),Price.length()-1,Price.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        helper.setText(R.id.now_price1, style);
                        old_price.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
