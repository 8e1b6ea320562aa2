/*
 * Header with a centred two-tab switch plus the inherited scan and notice buttons. A tap on a tab
 * turns its label red, shows only its underline, greys the other tab, stores isLeft and passes it
 * to the BaseContentView two levels up. setDefaultSwitch fakes that tap to set the starting tab.
 * Unlike CourseCenterHeaderView, it adds no search control and leaves isVodSearch alone.
 */
package net.quatenex.netstudy.view.header.center;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.common.util.Util;
import net.quatenex.netstudy.enums.NavStyleEnum;
import net.quatenex.netstudy.view.BaseContentView;

public class MyCourseHeaderView extends CenterBaseHeaderView {
    /**
     * Assigned during initUI, which the superclass constructor runs; an explicit initializer on
     * any of these would wipe the built views once that constructor returns.
     */
    private boolean isLeft;
    private FrameLayout scheduleView;
    private FrameLayout courseView;
    private TextView scheduleText;
    private TextView courseText;
    private View scheduleLine;
    private View courseLine;
    private LinearLayout scheduleCourseBtn;

    public MyCourseHeaderView(Context context) {
        this(context, null);
    }

    public MyCourseHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCourseHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initUI() {
        // White is set before createScan, so the scan button takes the second icon family; the
        // notice button is added afterwards by the base initUI.
        navStyle = NavStyleEnum.White;
        createScan();
        createHeaderSwitch();
        super.initUI();
    }

    //====================================================================================================
    // ScheduleCourse
    //====================================================================================================
    public void createHeaderSwitch() {
        // Layout
        scheduleCourseBtn = new LinearLayout(getContext());
        // Centred strip that holds both tabs at full header height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        scheduleCourseBtn.setLayoutParams(layoutParams);
        this.addView(scheduleCourseBtn);

        // 课表
        LinearLayout.LayoutParams scheduleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The left tab gets the margin on its right and the right tab on its left, so they sit two
        // margins apart, e.g. 10 px each gives 20 px.
        scheduleParams.setMargins(0, 0, (int) getResources().getDimension(R.dimen.kh_btn_header_switch_margin), 0);
        scheduleView = new FrameLayout(getContext());
        scheduleView.setLayoutParams(scheduleParams);
        scheduleView.setOnClickListener(new ScheduleCourseOnClickListener());
        scheduleCourseBtn.addView(scheduleView);

        // 课程
        LinearLayout.LayoutParams courseParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        courseParams.setMargins((int) getResources().getDimension(R.dimen.kh_btn_header_switch_margin), 0, 0, 0);
        courseView = new FrameLayout(getContext());
        courseView.setLayoutParams(courseParams);
        courseView.setOnClickListener(new ScheduleCourseOnClickListener());
        scheduleCourseBtn.addView(courseView);

        // scheduleText
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Both labels share this params object, so changing it later changes both.
        textParams.gravity = Gravity.CENTER;
        scheduleText = new TextView(getContext());
        scheduleText.setLayoutParams(textParams);
        scheduleText.setTextColor(0xFF333333);
        scheduleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, lfontLargeSize);
        scheduleText.setText("课表");
        scheduleView.addView(scheduleText);

        // courseText
        courseText = new TextView(getContext());
        courseText.setLayoutParams(textParams);
        courseText.setTextColor(0xFF333333);
        courseText.setTextSize(TypedValue.COMPLEX_UNIT_PX, lfontLargeSize);
        courseText.setText("课程");
        courseView.addView(courseText);

        // LineParams
        FrameLayout.LayoutParams LineParams = new FrameLayout.LayoutParams(Util.dip2px(getContext(), 60.0F), Util.dip2px(getContext(), 2.0F));
        // Each underline is 60 dp wide and 2 dp tall, pinned to the tab bottom; both start
        // visible, so both tabs look selected until a tap or setDefaultSwitch.
        LineParams.gravity = Gravity.BOTTOM;

        // scheduleLine
        scheduleLine = new View(getContext());
        scheduleLine.setLayoutParams(LineParams);
        scheduleLine.setBackgroundColor(0xFFDF3031);
        scheduleView.addView(scheduleLine);

        // courseLine
        courseLine = new View(getContext());
        courseLine.setLayoutParams(LineParams);
        courseLine.setBackgroundColor(0xFFDF3031);
        courseView.addView(courseLine);
    }

    @Override
    public void setDefaultSwitch(boolean isLeft){
        // performClick goes through the listener, so it also notifies the parent and needs this
        // header already two levels below a BaseContentView.
        if(isLeft) {
            scheduleView.performClick();
        }else{
            courseView.performClick();
        }
    }

    //====================================================================================================
    // OnClickListener
    //====================================================================================================
    private class ScheduleCourseOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Tabs are told apart by view identity, since each has its own listener instance; any
            // other view changes nothing.
            if(v == scheduleView) {
                isLeft = true;
                scheduleText.setTextColor(0xFFDF3031);
                scheduleLine.setVisibility(View.VISIBLE);
                courseText.setTextColor(0xFF333333);
                // INVISIBLE keeps the hidden underline's space, so the tab does not shrink.
                courseLine.setVisibility(View.INVISIBLE);

                changeHeaderSwitch();
            }else if(v == courseView) {
                isLeft = false;
                courseText.setTextColor(0xFFDF3031);
                courseLine.setVisibility(View.VISIBLE);
                scheduleText.setTextColor(0xFF333333);
                scheduleLine.setVisibility(View.INVISIBLE);

                changeHeaderSwitch();
            }
        }

        private void changeHeaderSwitch() {
            // Throws unless the grandparent is a BaseContentView; a detached header has no parent
            // to walk from.
            BaseContentView baseContentView = (BaseContentView)((MyCourseHeaderView.this).getParent().getParent());
            baseContentView.changeHeaderSwitch(isLeft);
        }
    }
}
