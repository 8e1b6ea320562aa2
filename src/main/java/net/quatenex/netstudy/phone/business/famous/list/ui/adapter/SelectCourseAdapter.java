/*
 * Binds recommended courses into cards, each with a scaled cover image, a time line that depends
 * on the course type, the agency, activity badges and prices. Tapping a card's root opens the
 * matching detail page. convert registers R.id.root as a clickable child so taps reach the handler
 * set in the constructor, which tags the address with the card's 1-based position. The time and
 * price rules follow the recommended rows of LiveCourseVodAdapter, but prices here are plain text
 * with no size span and no 课时 suffix.
 */
package net.quatenex.netstudy.phone.business.famous.list.ui.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import net.quatenex.netstudy.base.util.image.ImageUtil;
import net.quatenex.netstudy.base.util.image.loader.GlideLoader;
import net.quatenex.netstudy.base.util.spm.SpmUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.ScreenUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.famous.list.model.entity.LiveAllItemEntity;

public class SelectCourseAdapter extends BaseQuickAdapter<LiveAllItemEntity.CoursesBean,BaseViewHolder> {
    /**
     * data is a raw List. Its items must be LiveAllItemEntity.CoursesBean, since both convert and
     * the click handler treat them as that type.
     */
    public SelectCourseAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId,data);
        setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // When the position is outside the data, the library's getItem returns null and
                // the tap is ignored.
                LiveAllItemEntity.CoursesBean coursesBean = (LiveAllItemEntity.CoursesBean) adapter.getItem(position);
                if(coursesBean==null){
                    return;
                }
                String realUrl;
                NavBean navBean;
                // Only vod, compared case-insensitively, opens the on-demand page; every other
                // type opens the course page. wareSource is always KEHOU in this adapter.
                if ("vod".equalsIgnoreCase(coursesBean.getCoursetype())) {
                    //点播课
                    realUrl="/app/vod/vodDetail.htm?vodId="+ coursesBean.getId()+"&courseAgencyId="+coursesBean.getCourseAgencyId()+"&wareSource=KEHOU";
                    navBean = NavUtil.getNavBean("/app/vod/vodDetail.htm");
                } else {
                    //直播课
                    realUrl="/app/course/courseDetail.htm?courseId="+ coursesBean.getId()+"&courseAgencyId="+ coursesBean.getCourseAgencyId()+"&wareSource=KEHOU";
                    navBean = NavUtil.getNavBean("/app/course/courseDetail.htm");
                }
                //位置
                int pos=position+1;
                // The spm index is the 1-based position, so the first card is tagged 1 and the
                // third is tagged 3.
                String address = UrlUtil.addParams(realUrl, "spm=" + SpmUtil.createSpmTag("khapp.ind7700.best",pos));
                PageUtil.startActivity(SelectCourseAdapter.this.mContext,navBean, NetstudyUtil.getPage(address),null);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder holder, LiveAllItemEntity.CoursesBean recommonds) {
        // Registering root makes taps on the whole card reach the child-click handler.
        holder.addOnClickListener(R.id.root);
        holder.setText(R.id.course_name,recommonds.getName());
        ImageView photo = (ImageView) holder.getView(R.id.course_pic);
        // The width passed is half of the screen width minus 50dp. For example, a 1080px screen at
        // density 3 gives (1080 - 150) / 2 = 465px.
        ImageUtil.scaleViewHeight(photo,(ScreenUtil.getScreenWidth()- UiUtil.dp2px(50)) / 2.0f, 163.0f, 100.0f);
        GlideLoader.loadRoundPic(mContext,recommonds.getPictureFile(), R.drawable.kh_base_small_placholder, 6,photo);
        String coursetype = recommonds.getCoursetype();
        //时间
        TextView timeView = (TextView) holder.getView(R.id.time);
        // The play icon is shown only in the final on-demand branch. Every other type removes it,
        // which clears it from recycled cards.
        if ("COURSE_CUSTOM".equalsIgnoreCase(coursetype)) {
            timeView.setText("自选课程联报");
            holder.setGone(R.id.play_iv,false);
        } else if ("COMBO".equalsIgnoreCase(coursetype)) {
            timeView.setText(recommonds.getCourses() + "门课程联报");
            holder.setGone(R.id.play_iv,false);
        } else if ("COURSE".equalsIgnoreCase(coursetype)) {
            holder.setGone(R.id.play_iv,false);
            // A single session shows its start date and time; otherwise the begin and end dates.
            // Both are formatted from epoch milliseconds in the default time zone.
            if(recommonds.getTimes() == 1){
                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("MM月dd日 HH:mm");
                String time = simpleDateFormat2.format(new Date(recommonds.getBegintime()));
                holder.setText(R.id.time, time);
            }else{
                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("MM月dd日");
                String beginTime = simpleDateFormat2.format(new Date(recommonds.getBegintime()));
                String endTime = simpleDateFormat2.format(new Date(recommonds.getEndtime()));
                holder.setText(R.id.time, beginTime + " - " + endTime);
            }
        } else {
            //点播
            holder.setGone(R.id.play_iv,true);
            // For example, 12 videos show 共12视频.
            timeView.setText("共"+recommonds.getTimes() + "视频");
        }
        holder.setText(R.id.school_name,StringUtil.dealStrSelectCourse(recommonds.getAgencyName(),5));//教育机构
        //活动名称
        if (ValidateUtil.isBlank(recommonds.getActivityTitle())) {
            // The activity label is removed when the title is blank, and shown with the title
            // otherwise.
            holder.setGone(R.id.activity_name, false);
        } else {
            holder.setGone(R.id.activity_name, true);
            holder.setText(R.id.activity_name, recommonds.getActivityTitle());
        }
        //限时抢购
        if (recommonds.isLimitActivity()) {
            holder.setGone(R.id.limited_time_offers, true);
        } else {
            holder.setGone(R.id.limited_time_offers, false);
        }
        //价格
        TextView oldprice = (TextView) holder.getView(R.id.old_price);
        // Only the exact stored string true hides prices. Unlike recommended rows in the live
        // list, the limited-time badge set above stays visible here.
        if("true".equals(DataUtil.getData("courseHidePrice"))){
            //隐藏价格
            holder.setGone(R.id.now_price,false);
            holder.setGone(R.id.old_price,false);
        }else{
            //价格大于0才显示
            if(Double.valueOf(recommonds.getNowprice())>=0.01d){
                //联报课程价格特殊处理
                if ("COURSE_CUSTOM".equalsIgnoreCase(coursetype)) {
                    // A custom bundle shows a from-price such as ¥199起 as plain text, and its old
                    // price is always removed.
                    String s = "¥"+recommonds.getNowprice()+"起";
                    holder.setText(R.id.now_price,s);
                    //联报课程不显示原价
                    oldprice.setVisibility(View.GONE);
                }else{
                    // The old price appears struck through only when it is at least 0.01 and its
                    // text differs from the current one. For example, now 49 and old 99 show ¥49
                    // and a struck ¥99.
                    holder.setText(R.id.now_price,"¥"+recommonds.getNowprice());
                    //原价
                    if(Double.valueOf(recommonds.getOldprice())>=0.01d && !recommonds.getNowprice().equalsIgnoreCase(recommonds.getOldprice())){
                        holder.setText(R.id.old_price,"¥" + recommonds.getOldprice());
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
                    if(ValidateUtil.isBlank(recommonds.getFormalFreeName())) {
                        // Free courses that are not custom bundles show 免费, unless a free label is
                        // configured, in which case that label is shown.
                        holder.setText(R.id.now_price, "免费");
                    }else{
                        holder.setText(R.id.now_price, recommonds.getFormalFreeName());
                    }
                    // In the free branch the old price shows whenever it is at least 0.01, with no
                    // string comparison to the current price.
                    if(Double.valueOf(recommonds.getOldprice())>=0.01d){
                        holder.setText(R.id.old_price,"¥" + recommonds.getOldprice());
                        oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        oldprice.setVisibility(View.VISIBLE);
                    }else{
                        oldprice.setVisibility(View.GONE);
                    }
                } else {
                    // A custom bundle priced below 0.01 shows ¥0起 with no old price.
                    String s = "¥0起";
                    holder.setText(R.id.now_price, s);
                    //联报课程不显示原价
                    oldprice.setVisibility(View.GONE);
                }
            }
        }
    }
}
