/*
 * Binds each course search result to a list row and opens the matching detail page when the row's
 * content area is tapped. The constructor registers one child-click listener. convert marks
 * content_ll as the clickable child for every row, which is what routes taps to that listener.
 * convert then fills the group header, tag, schedule line, activity label and price. It picks the
 * text from the course type string and from the prices, which arrive as text and are parsed as
 * numbers. Whether prices are hidden is read from the stored "courseHidePrice" data value on each
 * bind.
 */
package net.quatenex.netstudy.phone.business.famous.search.fragments;

import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.sql.Date;
import java.text.SimpleDateFormat;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.spm.SpmUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.famous.search.entity.PhoneCourseSearchEntity;

/**
 * 课程adapter
 */
public class PhoneCourseSearchAdapter extends BaseQuickAdapter<PhoneCourseSearchEntity.CoursesBean, BaseViewHolder> {

    /**
     * The fragment sets this from each search response.
     */
    private boolean hidePrice;

    public PhoneCourseSearchAdapter(int layoutResId) {
        super(layoutResId);
        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // If getItem returns null for the position, the tap is ignored.
                PhoneCourseSearchEntity.CoursesBean coursesBean = (PhoneCourseSearchEntity.CoursesBean) adapter.getItem(position);
                if (coursesBean == null) {
                    return;
                }

                //wareSource: KEHOU:棵猴自己课程, AGENCY:机构课程
                String wareSource;
                NavBean navBean;
                String urls;
                // Source flag added to the detail URL: "KEHOU" when isIsKehou is true, otherwise
                // "AGENCY".
                if (coursesBean.isIsKehou()) {
                    wareSource = "KEHOU";
                } else {
                    wareSource = "AGENCY";
                }

                // Only "vod", in any letter case, opens the vod detail page. Every other type
                // opens course detail. For example, with id 12, agency 5 and isIsKehou true, the
                // URL becomes
                // "/app/course/courseDetail.htm?courseId=12&courseAgencyId=5&wareSource=KEHOU".
                if ("vod".equalsIgnoreCase(coursesBean.getCoursetype())) {
                    navBean = NavUtil.getNavBean("/app/vod/vodDetail.htm");
                    urls = "/app/vod/vodDetail.htm?vodId=" + coursesBean.getId() + "&courseAgencyId=" + coursesBean.getCourseAgencyId() + "&wareSource=" + wareSource;
                } else {
                    navBean = NavUtil.getNavBean("/app/course/courseDetail.htm");
                    urls = "/app/course/courseDetail.htm?courseId=" + coursesBean.getId() + "&courseAgencyId=" + coursesBean.getCourseAgencyId() + "&wareSource=" + wareSource;
                }

                // Appends an spm parameter whose tag depends on the same isIsKehou flag, then
                // starts the page resolved for that path.
                urls = UrlUtil.addParams(urls, "spm=" + SpmUtil.createSpmTag(coursesBean.isIsKehou() ? "khapp.srchcoz7700.rec" : "khapp.srchcoz7700.acoz",0));
                PageUtil.startActivity(mContext, navBean, NetstudyUtil.getPage(urls), null);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, PhoneCourseSearchEntity.CoursesBean item) {
        helper.addOnClickListener(R.id.content_ll);

        helper.setText(R.id.title, item.getName());

        View placeHolderView = helper.getView(R.id.placeholder);
        TextView agencyName = helper.getView(R.id.agency_name);
        // Rows are recycled, so the header height, visibility and placeholder height are set again
        // on every bind rather than only once.
        agencyName.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtil.dp2px(44)));

        //设置agencyName的title信息，占位view，唯一标识字段
        if (item.isIsFirstItem() || helper.getAdapterPosition() == 0) {
            agencyName.setVisibility(View.VISIBLE);

            //机构标题命名规则：kehou课程：更多推荐，非kehou课程：机构名称
            if (item.isIsKehou()) {
                agencyName.setText("更多推荐");
            } else {
                agencyName.setText(item.getAgencyName());
            }

            placeHolderView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UiUtil.dp2px(56)));
        } else {
            agencyName.setVisibility(View.GONE);
            placeHolderView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UiUtil.dp2px(13)));
        }

        helper.setText(R.id.school_name, item.getAgencyName());

        TextView course_type = helper.getView(R.id.course_type);
        if (ValidateUtil.isBlank(item.getAppTags())) {
            // INVISIBLE rather than GONE keeps the tag's space, so row layout stays aligned
            // whether or not a tag exists.
            course_type.setVisibility(View.INVISIBLE);
        } else {
            course_type.setText(item.getAppTags());
            course_type.setVisibility(View.VISIBLE);
        }

        String type = item.getCoursetype();
        TextView classInfo = helper.getView(R.id.time1);
        // Type strings are compared ignoring case. Anything other than COURSE_CUSTOM, COMBO or
        // COURSE falls to the last branch and is shown as a video course.
        if ("COURSE_CUSTOM".equalsIgnoreCase(type)) {
            //自选包
            classInfo.setText("自选课程联报");
            classInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_base_coursecomb, 0, 0, 0);
        } else if ("COMBO".equalsIgnoreCase(type)) {
            //联报课程 中显示 "联报" 中的字样
            classInfo.setText(item.getCourses() +"门课程联报");
            classInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_base_coursecomb, 0, 0, 0);
        }else if("COURSE".equalsIgnoreCase(type)){
            // A single session shows its start date and time in the "MM月dd日 HH:mm" pattern. More
            // sessions show a start–end date range. Both append the hour count.
            if (item.getTimes() == 1) {
                //单独课程
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm");

                // begintime and endtime are passed to the Date constructor, so they are read as
                // epoch milliseconds.
                String time = simpleDateFormat.format(new Date(item.getBegintime()));

                helper.setText(R.id.time1, time +
                       "·"+item.getHourNum()+"课时");

            } else {
                //单独课程
                //显示开始到结束的日期
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");

                String startTime = simpleDateFormat.format(new Date(item.getBegintime()));
                String endTime = simpleDateFormat.format(new Date(item.getEndtime()));

                helper.setText(R.id.time1, startTime + " - " + endTime +
                        "·"+item.getHourNum()+"课时");
            }
            classInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_base_img_classtime, 0, 0, 0);
        }else  {
            //点播课 显示课程视频数
            classInfo.setText("点播课" + "·" + item.getTimes() + "视频");
            classInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_base_img_classtime, 0, 0, 0);
        }

        if(ValidateUtil.isBlank(item.getActivityTitle())){
            // setGone with false hides the activity label. The same helper is used later to hide
            // the price views.
            helper.setGone(R.id.activity_name,false);
        }else {
            helper.setGone(R.id.activity_name, true);
            helper.setText(R.id.activity_name, item.getActivityTitle());
        }

        View isLimitActivity = helper.getView(R.id.limited_time_offers1);
        if (item.isLimitActivity()) {
            isLimitActivity.setVisibility(View.VISIBLE);
        } else {
            isLimitActivity.setVisibility(View.GONE);
        }

        TextView old_price = helper.getView(R.id.old_price1);
        //"true" 隐藏课程价格
        if ("true".equals(DataUtil.getData("courseHidePrice"))) {
            helper.setGone(R.id.now_price1,false);
            helper.setGone(R.id.old_price1,false);
            helper.setGone(R.id.limited_time_offers1, false);
        } else {
            // A price of at least 0.01 counts as paid. Anything lower, including 0, takes the free
            // branch.
            double nowPrice = Double.valueOf(item.getNowprice());
            if (nowPrice >= 0.01) {
                if ("COURSE_CUSTOM".equalsIgnoreCase(type)) { //自选包直接显示最低价格
                    // For a custom pack, the price is shown as a starting price. With nowprice
                    // "99", the text is "¥99起", and the span covers only the last character, 起,
                    // which is drawn at 11dp.
                    String string = "¥" + item.getNowprice() + "起";
                    SpannableStringBuilder ssb = new SpannableStringBuilder(string);
                    AbsoluteSizeSpan size = new AbsoluteSizeSpan(11, true);
                    ssb.setSpan(size, string.length() - 1,
                            string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.now_price1, ssb);
                    old_price.setVisibility(View.GONE);
                } else {
                    helper.setText(R.id.now_price1, "¥" + item.getNowprice());
                    double oldPrice = Double.valueOf(item.getOldprice());
                    // The struck-through old price shows only when it is positive and its text
                    // differs from the current price's text, compared ignoring case.
                    if (oldPrice >= 0.01 && !item.getNowprice().equalsIgnoreCase(item.getOldprice())) {
                        old_price.setText("¥" + item.getOldprice());
                        old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        old_price.setVisibility(View.VISIBLE);
                    } else {
                        old_price.setVisibility(View.GONE);
                    }
                }
            } else {
                // Free items other than custom packs show their own free label, falling back to
                // "免费". The positive old price stays visible, struck through.
                if (!"COURSE_CUSTOM".equalsIgnoreCase(type)) {
                    if (ValidateUtil.isBlank(item.getFormalFreeName())) {
                        helper.setText(R.id.now_price1, "免费");
                    } else {
                        helper.setText(R.id.now_price1, item.getFormalFreeName());
                    }
                    double old = Double.valueOf(item.getOldprice());
                    if (old >= 0.01) {
                        old_price.setText("¥" + item.getOldprice());
                        old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        old_price.setVisibility(View.VISIBLE);
                    } else {
                        old_price.setVisibility(View.GONE);
                    }
                } else {
                    // A free custom pack uses the same small-起 starting-price format with a fixed
                    // ¥0.
                    String string = "¥0" + "起";
                    SpannableStringBuilder ssb = new SpannableStringBuilder(string);
                    AbsoluteSizeSpan size = new AbsoluteSizeSpan(11, true);
                    ssb.setSpan(size, string.length() - 1,
                            string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.now_price1, ssb);
                    old_price.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The fragment calls this with each response's courseHidePrice value before adding the rows.
     */
    protected void setHidePrice(boolean hidePrice) {
        this.hidePrice = hidePrice;
    }
}
