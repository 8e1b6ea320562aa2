/*
 * Forwards the today-course count broadcast to a listener. onReceive checks the action against
 * ReceiverConstant.RECEIVER_FAMOUS_TODAY_COURSE, unpacks four extras and passes them on in a
 * single call.
 */
package net.quatenex.netstudy.phone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.quatenex.netstudy.phone.business.famous.list.model.entity.TodayCourseBean;

/**
 * @Description: 来找课首页今日最新课程数量更新广播
 */
@SuppressWarnings("all")
public class FamousTodayCourseReceiver extends BroadcastReceiver {

    private final FamousTodayCourseListener mListener;

    public FamousTodayCourseReceiver(FamousTodayCourseListener famousTodayCourseListener) {
        this.mListener = famousTodayCourseListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts are dropped when no listener was given, the intent is null or the action
        // differs; with the constant on the left of equals, a null action gives false instead of
        // throwing.
        if (mListener!= null &&
                intent !=null && ReceiverConstant.RECEIVER_FAMOUS_TODAY_COURSE.equals(intent.getAction())){
            String todayCourse = intent.getStringExtra("todayCourse");
            String onCourse = intent.getStringExtra("onCourse");
            TodayCourseBean.CourseTimeBean courseTimeBean = intent.getParcelableExtra("courseTime");
            // A missing freshDelay extra reads as 0; missing string or parcelable extras arrive as
            // null.
            long freshDelay = intent.getLongExtra("freshDelay",0);
            mListener.onFamousTodayCourseLoad(todayCourse,onCourse,courseTimeBean,freshDelay);
        }
    }

    public interface FamousTodayCourseListener {
        void onFamousTodayCourseLoad(String todayCourse, String onCourse, TodayCourseBean.CourseTimeBean courseTime, long freshDelay);

    }
}
