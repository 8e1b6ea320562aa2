/*
 * Renders each meeting row of a list and routes taps on it. A tap on the row opens the meeting
 * detail page with the meeting id as a query parameter. A tap on the row's button calls
 * PelbezoUtil.enterMeeting with the same id. convert lays out one row: it registers the button for
 * child clicks, sets the left block's margin, shows the button only for started meetings, and
 * formats the start time against the device's local day, using day numbers from localDayIndex.
 */
package net.quatenex.netstudy.phone.business.meeting.list.ui.adapter;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.pelbezo.PelbezoUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.util.DateUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.meeting.list.model.VideoMeetEntity;
import net.quatenex.netstudy.phone.business.meeting.list.model.VideoMeetEntity.MeetingBean;

public class VideoMeetAdapter extends BaseQuickAdapter<VideoMeetEntity.MeetingBean, BaseViewHolder> {

    public VideoMeetAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
        setOnItemClickListener(new OnItemClickListener() {
            @SingleClick
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item at this position is taken from the adapter's data, and a null item ends
                // the handler without navigating.
                MeetingBean meetingBean = (MeetingBean) adapter.getItem(position);
                if (meetingBean == null) {
                    return;
                }
                //跳转详情页

                String pelbezoUrl = NetstudyUtil.getPage("/app/meeting/meetingDetail.htm");
                // The id is appended as "meetingId=<id>" to the page address from
                // NetstudyUtil.getPage, and the same path is used to fetch the navigation entry
                // passed to PageUtil.
                String param = "meetingId=" + meetingBean.getId();
                String url = UrlUtil.addParams(pelbezoUrl, param);
                PageUtil.startActivity(mContext, NavUtil.getNavBean("/app/meeting/meetingDetail.htm"), url, null);
            }
        });
        //点击事件
        setOnItemChildClickListener(new OnItemChildClickListener() {
            @SingleClick
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Fires only for child views registered in convert through addOnClickListener,
                // which here is the tv_btn button.
                MeetingBean meetingBean = (MeetingBean) adapter.getItem(position);
                if (meetingBean == null) {
                    return;
                }
                PelbezoUtil.enterMeeting(mContext, meetingBean.getId());
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, MeetingBean item) {
        // Registering tv_btn here is what lets the child click listener from the constructor
        // receive its taps, and each rebind registers it again.
        helper.addOnClickListener(R.id.tv_btn);
        boolean isStart = item.isStart();
        RelativeLayout leftRl = helper.getView(R.id.left_rl);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leftRl.getLayoutParams();
        // Started meetings get a 130dp right margin and others 34dp, matching the button being
        // visible only when isStart is true.
        if (isStart) {
            layoutParams.setMargins(0, 0, UiUtil.dp2px(130), 0);
        } else {
            layoutParams.setMargins(0, 0, UiUtil.dp2px(34), 0);
        }
        leftRl.setLayoutParams(layoutParams);
        helper.setText(R.id.meet_name, item.getTitle());
        helper.setText(R.id.name, item.getPresideRealname());
        //开始时间
        String startAt = item.getStartTime();

        // The start time is a string of epoch milliseconds, so a non-numeric value makes
        // Long.valueOf throw NumberFormatException.
        long startTimeNow = System.currentTimeMillis();
        int today = localDayIndex(startTimeNow);//今天的日
        int startDay = localDayIndex(Long.valueOf(startAt));//开始日

        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
        String startTimeStr = timeFormat.format(Long.valueOf(startAt));

        // For example, a today index of 19000 and a start index of 19001 give 1. A start earlier
        // today gives 0 and still shows as today, while yesterday's -1 falls through to the full
        // date.
        int compWithToday = startDay - today;//开始时间与今天数的差，0今天，1明天
        if (compWithToday == 0) {//今天
            helper.setText(R.id.time, "今天 " + startTimeStr);
        } else if (Long.valueOf(startAt) > startTimeNow && compWithToday == 1) {//明天
            helper.setText(R.id.time, "明天 " + startTimeStr);
        } else {
            String startDayStr = dateFormat.format(Long.valueOf(startAt));
            helper.setText(R.id.time, startDayStr + "(周" + DateUtil.getWeek(Long.valueOf(startAt)) + ") " + startTimeStr);
        }
        //显示进入按钮
        helper.setGone(R.id.tv_btn, isStart);
    }

    // Number of whole local calendar days since the epoch, so consecutive dates differ by 1.
    private static int localDayIndex(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Zone and DST offsets are read for this instant in the default time zone, the same zone
        // the SimpleDateFormat instances above use.
        long localMillis = millis + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        // For example, in a UTC+8 zone 20:00 UTC becomes 04:00 local on the next day, so the index
        // moves up by one. Floor keeps times before the epoch on the earlier day.
        return (int) Math.floor(localMillis / 86400000.0);
    }
}
