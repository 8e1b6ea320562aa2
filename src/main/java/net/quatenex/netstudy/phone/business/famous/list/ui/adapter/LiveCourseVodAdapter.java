/*
 * Binds course items into two row layouts of a multi-type list, and opens a course detail page
 * when a row is tapped. The constructor maps item type 0 to the on-demand row and type 1 to the
 * recommended-course row, and registers one child-click handler. convert fills each row from the
 * first entry of the item's course list and registers content_ll as a clickable child, so taps on
 * it reach that handler. The handler builds a detail path from the course type, the kehou flag and
 * the ids, adds a tracking tag, and starts the page. Rows are recycled, so most visibility changes
 * are made in both directions rather than only when a view is shown.
 */
package net.quatenex.netstudy.phone.business.famous.list.ui.adapter;

import android.graphics.Paint;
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
import net.quatenex.netstudy.base.util.spm.SpmUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.famous.list.model.entity.LiveVodEntity;

/**
 * 点播课及好课推荐列表
 */
public class LiveCourseVodAdapter extends BaseMultiItemQuickAdapter<LiveVodEntity.CourseItem,BaseViewHolder> {

    /**
     * The list goes to the base adapter as its backing data. The type number each CourseItem
     * reports picks which of the two layouts registered below is used.
     */
    public LiveCourseVodAdapter(List<LiveVodEntity.CourseItem> list) {
        super(list);
        // 0：点播课，1：推荐课程
        addItemType(0, R.layout.kh_phone_im_live_course_vod);
        addItemType(1, R.layout.kh_phone_ac_live_recommond_item);
        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // After a data change the position can fall outside the data. The library's
                // getItem then returns null, and the tap is ignored.
                LiveVodEntity.CourseItem courseItem = (LiveVodEntity.CourseItem) adapter.getItem(position);
                if(courseItem==null){
                    return;
                }
                // Only the first course of the item is used, both here and in convert. An empty
                // course list throws IndexOutOfBoundsException.
                LiveVodEntity.CoursesBean coursesBean = courseItem.getCourseList().get(0);
                //1、课后课程/组织课程
                String wareSource=coursesBean.isKehou()?"KEHOU":"AGENCY";
                NavBean navBean;
                String realUrl;
                // Any course type other than vod (compared case-insensitively) opens the live
                // course detail page, including COURSE, COMBO and COURSE_CUSTOM.
                if ("vod".equalsIgnoreCase(coursesBean.getCoursetype())) {
                    //点播课
                    navBean = NavUtil.getNavBean("/app/vod/vodDetail.htm");
                    // For example, id 12, agency id 3 and a kehou course give
                    // /app/vod/vodDetail.htm?vodId=12&courseAgencyId=3&wareSource=KEHOU.
                    realUrl="/app/vod/vodDetail.htm?vodId="+ coursesBean.getId()+"&courseAgencyId="+ coursesBean.getCourseAgencyId()+"&wareSource="+wareSource;
                } else {
                    //直播课
                    navBean = NavUtil.getNavBean("/app/course/courseDetail.htm");
                    realUrl="/app/course/courseDetail.htm?courseId="+ coursesBean.getId()+"&courseAgencyId="+ coursesBean.getCourseAgencyId()+"&wareSource="+wareSource;
                }
                //  2 spm参数
                String spmCourse = coursesBean.isKehou() ? "khapp.list7700.rec":"khapp.list7700.acoz";
                // The tag index is fixed at 0, so rows are not told apart by position. addParams
                // appends the spm parameter to the query built above, and the result passes
                // through NetstudyUtil.getPage before PageUtil starts the page registered for
                // navBean.
                String address = UrlUtil.addParams(realUrl, "spm=" + SpmUtil.createSpmTag(spmCourse,0));
                PageUtil.startActivity(mContext,navBean, NetstudyUtil.getPage(address),null);
            }
        });
    }

    /**
     * Called for every row that is bound. The item's type picks the branch, and every view that
     * branch touches is reset, because the holder may carry state from another item.
     */
    @Override
    protected void convert(BaseViewHolder holder, LiveVodEntity.CourseItem data) {
        int type=data.getItemType();
        // Type 0 rows take the hide-price switch from the item itself. Type 1 rows ignore this
        // value and read the stored courseHidePrice entry instead.
        boolean isHideOk=data.isCourseHidePrice();
        LiveVodEntity.CoursesBean coursesBean = data.getCourseList().get(0);
        // getAdapterPosition counts from the start of the adapter. So only the very first row gets
        // the agency header and the taller 68dp spacer; every other row gets 13dp.
        int position=holder.getAdapterPosition();//adapter对应的位置
        if(type==0){
            holder.addOnClickListener(R.id.content_ll);
            View placeHolder = holder.getView(R.id.placeholder);
            TextView vodTag = (TextView)holder.getView(R.id.course_type);
            if(position==0){
                // In this library, setGone with true makes the view VISIBLE and with false makes
                // it GONE.
                holder.setGone(R.id.agency_name,true);
                holder.setText(R.id.agency_name, coursesBean.getAgencyName());
                //改变占位
                placeHolder.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UiUtil.dp2px(68)));
            }else{
                holder.setGone(R.id.agency_name,false);
                //改变占位
                placeHolder.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UiUtil.dp2px(13)));
            }
            String title=coursesBean.getVodName();
            holder.setText(R.id.title,title);
            if(ValidateUtil.isBlank(coursesBean.getAppTags())){
                // INVISIBLE, rather than GONE, keeps the tag's space, so the row layout does not
                // shift when a course has no tags.
                vodTag.setVisibility(View.INVISIBLE);
            }else{
                vodTag.setText(coursesBean.getAppTags());
                vodTag.setVisibility(View.VISIBLE);
            }
            // For example, times 12 shows 点播课·12视频.
            holder.setText(R.id.time1,"点播课·"+coursesBean.getTimes()+"视频");
            holder.setText(R.id.school_name, coursesBean.getAgencyName());
            //原价
            TextView oldPriceTv = (TextView)holder.getView(R.id.old_price);
            // Hiding removes both price labels. The else branch must show them again, because a
            // recycled row may have had them hidden.
            if(isHideOk){
                holder.setGone(R.id.now_price,false);
                holder.setGone(R.id.old_price,false);
            }else {
                holder.setGone(R.id.now_price,true);
                holder.setGone(R.id.old_price,true);
                // Prices arrive as strings, and Double.valueOf throws on null or non-numeric text.
                // Anything below 0.01, such as "0" or "0.00", is treated as free. Note that this
                // branch prints "¥ " with a space, e.g. ¥ 49.9.
                if(Double.valueOf(coursesBean.getNowprice())>=0.01d){
                    holder.setText(R.id.now_price,"¥ "+coursesBean.getNowprice());
                }else{
                    //空显示免费
                    if(ValidateUtil.isBlank(coursesBean.getFormalFreeName())){
                        holder.setText(R.id.now_price,"免费");
                    }else{
                        holder.setText(R.id.now_price,coursesBean.getFormalFreeName());
                    }
                }
                // The old price is struck through only when it is at least 0.01 and its text
                // differs from the current price. The check compares strings, so "99" and "99.00"
                // count as different. For example, now 49 and old 99 show ¥ 49 with ¥99 struck.
                if(Double.valueOf(coursesBean.getOldprice())>=0.01d && !coursesBean.getNowprice().equalsIgnoreCase(coursesBean.getOldprice())){
                    oldPriceTv.setText("¥" + coursesBean.getOldprice());
                    oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    oldPriceTv.setVisibility(View.VISIBLE);
                }else{
                    oldPriceTv.setVisibility(View.GONE);
                }
            }

        }else{
            // Recommended rows read the same first course of the item, here under its own name.
            LiveVodEntity.CoursesBean liveCourse = data.getCourseList().get(0);
            holder.addOnClickListener(R.id.content_ll);
            holder.setText(R.id.title, liveCourse.getName());
            //第一条显示好课推荐
            View placeHolder = holder.getView(R.id.placeholder);
            View recommond = holder.getView(R.id.agency_name);
            // The header follows the course's isFirstItem flag, not the position as in type 0
            // rows. So 好课推荐 appears on whichever row's course carries the flag.
            if (liveCourse.isFirstItem()) {
                recommond.setVisibility(View.VISIBLE);
                holder.setText(R.id.agency_name, "好课推荐");
                //改变占位
                placeHolder.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UiUtil.dp2px(68)));
            } else {
                //如果不是第一条隐藏这个view
                recommond.setVisibility(View.GONE);
                //改变占位
                placeHolder.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UiUtil.dp2px(13)));
            }
            holder.setText(R.id.school_name, liveCourse.getAgencyName());//教育机构
            //类型
            TextView courseTag = (TextView) holder.getView(R.id.course_type);
            if(ValidateUtil.isBlank(liveCourse.getAppTags())){
                courseTag.setVisibility(View.INVISIBLE);
            }else{
                courseTag.setText(liveCourse.getAppTags());
                courseTag.setVisibility(View.VISIBLE);
            }
            String coursetype = liveCourse.getCoursetype();
            //时间
            TextView timeView = (TextView) holder.getView(R.id.time1);
            // The course type picks the time text and icon. COURSE_CUSTOM and COMBO share the
            // combo icon, COURSE shows dates, and any other type is shown as on-demand.
            if ("COURSE_CUSTOM".equalsIgnoreCase(coursetype)) {
                timeView.setText("自选课程联报");
                timeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_base_coursecomb, 0, 0, 0);
            } else if ("COMBO".equalsIgnoreCase(coursetype)) {
                // For example, 3 courses give 3门课程联报.
                timeView.setText(liveCourse.getCourses() + "门课程联报");
                timeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_base_coursecomb, 0, 0, 0);
            } else if ("COURSE".equalsIgnoreCase(coursetype)) {
                // A single session shows its start date and time; otherwise the row shows the
                // begin and end dates. The values are turned into Dates as epoch milliseconds and
                // formatted in the device's default time zone, giving text shaped like MM月dd日
                // HH:mm·4课时.
                if(liveCourse.getTimes() == 1){
                    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("MM月dd日 HH:mm");
                    String time = simpleDateFormat2.format(new Date(liveCourse.getBegintime()));
                    holder.setText(R.id.time1, time + "·" + liveCourse.getHourNum() + "课时");
                }else{
                    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("MM月dd日");
                    String beginTime = simpleDateFormat2.format(new Date(liveCourse.getBegintime()));
                    String endTime = simpleDateFormat2.format(new Date(liveCourse.getEndtime()));
                    holder.setText(R.id.time1, beginTime + " - " + endTime + "·" + liveCourse.getHourNum() + "课时");
                }
                timeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_base_img_classtime, 0, 0, 0);
            } else {
                //点播
                timeView.setText("点播课·"+liveCourse.getTimes() + "视频");
                timeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_base_img_classtime, 0, 0, 0);
            }
            //活动名称
            if (ValidateUtil.isBlank(liveCourse.getActivityTitle())) {
                holder.setGone(R.id.activity_name, false);
            } else {
                holder.setGone(R.id.activity_name, true);
                holder.setText(R.id.activity_name, liveCourse.getActivityTitle());
            }
            //限时抢购
            View viewById = holder.getView(R.id.limited_time_offers1);
            // The limited-time badge follows isLimitActivity, but the hide-price branch below
            // removes it again.
            if (liveCourse.isLimitActivity()) {
                viewById.setVisibility(View.VISIBLE);
            } else {
                viewById.setVisibility(View.GONE);
            }
            //价格
            TextView oldprice = (TextView) holder.getView(R.id.old_price1);
            // The stored switch matches only the exact string true. Any other value, including
            // null, shows prices.
            if("true".equals(DataUtil.getData("courseHidePrice"))){
                //隐藏价格
                holder.setGone(R.id.now_price1,false);
                holder.setGone(R.id.old_price1,false);
                // Removing the badge here overrides the visibility set just above, so hidden
                // prices never show a limited-time offer.
                holder.setGone(R.id.limited_time_offers1,false);
            }else{
                //价格大于0才显示
                if(Double.valueOf(liveCourse.getNowprice())>=0.01d){
                    //联报课程价格特殊处理
                    if ("COURSE_CUSTOM".equalsIgnoreCase(coursetype)) {
                        // For example, a current price of 199 gives ¥199起 as the from-price of a
                        // custom bundle.
                        String s = "¥"+liveCourse.getNowprice()+"起";
                        SpannableStringBuilder ssb = new SpannableStringBuilder(s);
                        // The span is 11 density-independent pixels (second argument true) and
                        // runs from length-1 to length, so only the trailing 起 shrinks. In ¥199起,
                        // which has length 5, that is index 4.
                        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(11, true);
                        //(此时获得了一个可以控制文本字号大小的对象)
                        ssb.setSpan(ass, s.length() - 1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.setText(R.id.now_price1,ssb);
                        //联报课程不显示原价
                        oldprice.setVisibility(View.GONE);
                    }else{
                        // Priced courses that are not custom bundles show ¥ with no space. Their
                        // old price follows the same string-compare rule as type 0 rows.
                        holder.setText(R.id.now_price1,"¥"+liveCourse.getNowprice());
                        //原价
                        if(Double.valueOf(liveCourse.getOldprice())>=0.01d && !liveCourse.getNowprice().equalsIgnoreCase(liveCourse.getOldprice())){
                            oldprice.setText("¥" + liveCourse.getOldprice());
                            oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            oldprice.setVisibility(View.VISIBLE);
                        }else{
                            oldprice.setVisibility(View.GONE);
                        }
                    }
                }else{
                    //联报课程价格特殊处理
                    if (!"COURSE_CUSTOM".equalsIgnoreCase(coursetype)) {
                        //空显示免费
                        if(ValidateUtil.isBlank(liveCourse.getFormalFreeName())) {
                            // Free courses that are not custom bundles show 免费, unless a free
                            // label is configured, in which case that label is shown.
                            holder.setText(R.id.now_price1, "免费");
                        }else {
                            holder.setText(R.id.now_price1, liveCourse.getFormalFreeName());
                        }
                        // Unlike the priced branch, the old price here shows whenever it is at
                        // least 0.01, with no comparison to the current price.
                        if(Double.valueOf(liveCourse.getOldprice())>=0.01d){
                            oldprice.setText("¥" + liveCourse.getOldprice());
                            oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            oldprice.setVisibility(View.VISIBLE);
                        }else{
                            oldprice.setVisibility(View.GONE);
                        }
                    } else {
                        // A custom bundle below 0.01 still shows a from-price, ¥0起, with the same
                        // shrunken last character and never an old price.
                        String s = "¥0起";
                        SpannableStringBuilder ssb = new SpannableStringBuilder(s);
                        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(11, true);
                        //(此时获得了一个可以控制文本字号大小的对象)
                        ssb.setSpan(ass, s.length()-1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.setText(R.id.now_price1, ssb);
                        //联报课程不显示原价
                        oldprice.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
