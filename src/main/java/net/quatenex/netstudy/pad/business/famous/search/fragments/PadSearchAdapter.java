/*
 * Binds course-search results into grid cells and opens a detail page when a cell is tapped. A
 * cell shows a section title only at the start of a section, marked by isIsFirstItem or position
 * 0. posList records the position just after each title cell so that cell keeps an INVISIBLE
 * title, which still takes up space in layout. The course type decides how the time line and price
 * are formatted, and the hide-price value stored by the search fragment can hide the prices.
 */
package net.quatenex.netstudy.pad.business.famous.search.fragments;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.spm.SpmUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.business.famous.search.searchEntity.CourseSearchPadEntity;

public class PadSearchAdapter extends BaseQuickAdapter<CourseSearchPadEntity.CoursesBean, BaseViewHolder> {
    /**
     * Adapter positions of the cell that follows each bound title cell; setNewData clears it.
     */
    private ArrayList<Integer> posList = new ArrayList<>();

    public PadSearchAdapter(int layoutResId, @Nullable List<CourseSearchPadEntity.CoursesBean> data) {
        super(layoutResId, data);
        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CourseSearchPadEntity.CoursesBean item = (CourseSearchPadEntity.CoursesBean) adapter.getItem(position);
                if (null == item) return;
                boolean isKehou = item.isIsKehou();
                // The isIsKehou flag picks both the wareSource value and the spm tag added below.
                String wareSource = isKehou ? "KEHOU" : "AGENCY";

                NavBean navBean;
                String url;
                // Only coursetype "vod" (in any case) opens the vod detail page; every other type
                // opens the course detail page. For example, id 5 with agency 9 gives
                // /app/course/courseDetail.htm?courseId=5&courseAgencyId=9&wareSource=AGENCY
                // before spm is appended.
                if ("vod".equalsIgnoreCase(item.getCoursetype())) {
                    navBean = NavUtil.getNavBean("/app/vod/vodDetail.htm");
                    url = "/app/vod/vodDetail.htm?vodId=" + item.getId() + "&courseAgencyId=" + item.getCourseAgencyId() + "&wareSource=" + wareSource;
                } else {
                    navBean = NavUtil.getNavBean("/app/course/courseDetail.htm");
                    url = "/app/course/courseDetail.htm?courseId=" + item.getId() + "&courseAgencyId=" + item.getCourseAgencyId() + "&wareSource=" + wareSource;
                }
                url = UrlUtil.addParams(url, "spm=" + SpmUtil.createSpmTag(isKehou ? "khpad.srchcoz7700.rec" : "khpad.srchcoz7700.acoz", 0));
                PageUtil.startActivity(mContext, navBean, NetstudyUtil.getPage(url), null);
            }
        });
    }

    @Override
    public void setNewData(@Nullable List<CourseSearchPadEntity.CoursesBean> data) {
        // Cleared first so title positions from the previous result do not mark cells in the new
        // list.
        posList.clear();
        super.setNewData(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseSearchPadEntity.CoursesBean item) {
        // Registers content_fr so taps reach the child-click listener set in the constructor.
        helper.addOnClickListener(R.id.content_fr);
        TextView searchTitle = helper.getView(R.id.search_title);
        int adapterPosition = helper.getAdapterPosition();
        // posList gains entries only when a title cell binds, so the cell after a title gets an
        // INVISIBLE title only if the title cell was bound first.
        if (item.isIsFirstItem() || adapterPosition == 0) {
            searchTitle.setVisibility(View.VISIBLE);
            if (item.isIsKehou()) {
                searchTitle.setText("更多推荐");
                searchTitle.setPadding(0, UiUtil.dp2px(10), 0, 0);
            } else {
                searchTitle.setText(item.getAgencyName());
                searchTitle.setPadding(0, UiUtil.dp2px(20), 0, 0);
            }
            // For example, a title at position 0 adds 1; the contains check stops a rebind from
            // adding the same position twice.
            if (!posList.contains(adapterPosition + 1)) posList.add(adapterPosition + 1);
        } else {
            if (posList.contains(adapterPosition)) {
                // Padding is set even though the title is INVISIBLE, because an invisible view
                // still takes its padded size in layout.
                if (adapterPosition == 1) {
                    searchTitle.setPadding(0, UiUtil.dp2px(20), 0, 0);
                } else {
                    searchTitle.setPadding(0, UiUtil.dp2px(10), 0, 0);
                }
                searchTitle.setVisibility(View.INVISIBLE);
            } else {
                // View holders are reused across positions, so padding is reset here as well as
                // visibility.
                searchTitle.setVisibility(View.GONE);
                searchTitle.setPadding(0, UiUtil.dp2px(20), 0, 0);
            }
        }

        helper.setText(R.id.tv_course_name, item.getName());

        TextView courseType = helper.getView(R.id.course_type);
        String label = item.getAppTags();
        if (ValidateUtil.isBlank(label)) {
            courseType.setVisibility(View.INVISIBLE);
        } else {
            courseType.setText(label);
            courseType.setVisibility(View.VISIBLE);
        }

        TextView tvPrice = helper.getView(R.id.tv_now_price);
        TextView tvOldPrice = helper.getView(R.id.tv_old_price);
        // Read again on every bind, so the value stored by the latest search response applies to
        // each cell that binds afterward.
        String isHidePrice=  DataUtil.getData("phoneSerchCourseHidePrice");
        // Sets the default visibility here; the price branches below may change it, and the check
        // at the end hides the old price again.
        if ("true".equals(isHidePrice)){
            tvPrice.setVisibility(View.GONE);
            tvOldPrice.setVisibility(View.GONE);
        }
        else
        {
            tvPrice.setVisibility(View.VISIBLE);
            tvOldPrice.setVisibility(View.VISIBLE);

        }


        long beginTime = item.getBegintime();
        long endTime = item.getEndtime();
        int lessonNum = item.getTimes();
        int courseTime = item.getHourNum();
        int selectCourseCount = item.getCourses();
        String activeName = item.getActivityTitle();
        boolean limitActivituy = item.isIsLimitActivity();
        final String coursetype = item.getCoursetype();

        TextView showActivity = helper.getView(R.id.activity_name);
        TextView bargainDate = helper.getView(R.id.limited_time_offers);
        if (limitActivituy) {
            bargainDate.setVisibility(View.VISIBLE);
        } else {
            bargainDate.setVisibility(View.GONE);
        }
        if (ValidateUtil.isBlank(activeName)) {
            showActivity.setVisibility(View.GONE);
        } else {
            showActivity.setVisibility(View.VISIBLE);
            showActivity.setText(activeName);
        }

        TextView tvCourseTime = helper.getView(R.id.tv_course_time);
        // COURSE with one lesson shows a start date and time; with more lessons it shows a date
        // range. Both end with the hour count. For example, lessonNum 3 and courseTime 12 give
        // "MM月dd日 - MM月dd日·12课时".
        if ("COURSE_CUSTOM".equalsIgnoreCase(coursetype)) {
            tvCourseTime.setText("自选课程联报");
            tvCourseTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_base_coursecomb,0,0,0);
        }else if("COMBO".equalsIgnoreCase(coursetype)){
            tvCourseTime.setText(selectCourseCount + "门课程联报");
            tvCourseTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_base_coursecomb,0,0,0);
        }else if ("COURSE".equalsIgnoreCase(coursetype)) {
            if (lessonNum == 1) {
                // java.sql.Date is used only as a java.util.Date holding the millisecond
                // timestamp; SimpleDateFormat formats it in the device's default time zone.
                tvCourseTime.setText(new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(beginTime)) + "·" + courseTime + "课时");
            } else {
                SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
                StringBuilder builder = new StringBuilder();
                builder.append(format.format(new Date(beginTime)));
                builder.append(" - ");
                builder.append(format.format(new Date(endTime)));
                builder.append("·");
                builder.append(courseTime);
                builder.append("课时");
                tvCourseTime.setText(builder.toString());
            }
            tvCourseTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_base_img_classtime, 0, 0, 0);
        } else {
            tvCourseTime.setText("点播课·" + lessonNum + "视频");
            tvCourseTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_base_img_classtime, 0, 0, 0);
        }

        helper.setText(R.id.tv_agency_name, item.getAgencyName());
        String oldPrice = item.getOldprice();
        String nowPrice = item.getNowprice();
        String tips = item.getFormalFreeName();
        // A blank price, or one below 0.01 such as "0.00", takes the free branch, while "0.01"
        // takes the paid branch. Double.valueOf throws NumberFormatException on text that is not a
        // number.
        if (ValidateUtil.isBlank(nowPrice) || !(Double.valueOf(nowPrice) >= 0.01)) {
            if (!"COURSE_CUSTOM".equalsIgnoreCase(coursetype)) {
                if (ValidateUtil.isBlank(tips)) {
                    tvPrice.setText("免费");
                } else {
                    tvPrice.setText(tips);
                }
                if (ValidateUtil.isBlank(oldPrice) || !(Double.valueOf(oldPrice) >= 0.01)) {
                    tvOldPrice.setVisibility(View.INVISIBLE);
                } else {
                    tvOldPrice.setText("¥" + oldPrice);
                    // setFlags replaces all of the paint's flags, not only the strike-through
                    // flag.
                    tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tvOldPrice.setVisibility(View.VISIBLE);
                }
            } else {
                SpannableStringBuilder builder = new SpannableStringBuilder("¥0起");
                // The span shrinks only the last character, 起, to 11dp.
                builder.setSpan(new AbsoluteSizeSpan(11, true), "¥0起".length() - 1, "¥0起".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvPrice.setText(builder);
                tvOldPrice.setVisibility(View.INVISIBLE);
            }
        } else {
            if ("COURSE_CUSTOM".equalsIgnoreCase(coursetype)) {
                String price = "¥" + nowPrice + "起";
                SpannableStringBuilder builder = new SpannableStringBuilder(price);
                builder.setSpan(new AbsoluteSizeSpan(11, true), price.length() - 1, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvPrice.setText(builder);
                tvOldPrice.setVisibility(View.INVISIBLE);
            } else {
                tvPrice.setText("¥" + nowPrice);
                // The old price is struck through only if it is valid and differs from nowPrice as
                // text. For example, "99" and "99.00" are not equal as text, so both prices are
                // shown.
                if (ValidateUtil.isBlank(oldPrice) || !(Double.valueOf(oldPrice) >= 0.01) || nowPrice.equalsIgnoreCase(oldPrice)) {
                    tvOldPrice.setVisibility(View.INVISIBLE);
                } else {
                    tvOldPrice.setText("¥" + oldPrice);
                    tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tvOldPrice.setVisibility(View.VISIBLE);
                }
            }
        }
        // Applied last because the branches above may have made the old price VISIBLE again.
        if ("true".equals(isHidePrice)) {
            tvOldPrice.setVisibility(View.GONE);
        }

    }
}
