/*
 * Header with a centred two-tab switch, plus the inherited scan and notice buttons and a search
 * control. A tap on either tab recolours both tabs, shows only the tapped tab's underline, sets
 * isLeft and isVodSearch, and tells the BaseContentView two levels up which side is active.
 * setDefaultSwitch fakes that tap to choose the starting tab.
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

public class CourseCenterHeaderView extends CenterBaseHeaderView {
    /**
     * These are assigned from initUI, which runs inside the superclass constructor; an explicit
     * initializer would reset them once that constructor returns.
     */
    private boolean isLeft;
    private FrameLayout courseView;
    private FrameLayout vodView;
    private TextView courseText;
    private TextView vodText;
    private View courseLine;
    private View vodLine;
    private LinearLayout courseVodBtn;

    public CourseCenterHeaderView(Context context) {
        this(context, null);
    }

    public CourseCenterHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseCenterHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initUI() {
        // navStyle is set first because createScan picks its icon from it; the scan button, tab
        // switch and search are added before the base initUI adds the notice button.
        navStyle = NavStyleEnum.White;
        createScan();
        createHeaderSwitch();
        createSearch();
        super.initUI();
    }

    //====================================================================================================
    // Course Vod
    //====================================================================================================
    public void createHeaderSwitch() {
        // Layout
        courseVodBtn = new LinearLayout(getContext());
        // The strip wraps its two tabs, is centred horizontally and takes the full header height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        courseVodBtn.setLayoutParams(layoutParams);
        this.addView(courseVodBtn);

        // 课程
        LinearLayout.LayoutParams courseParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The margin goes on the right of the left tab and on the left of the right tab, so the
        // gap is twice the margin, e.g. 12 px gives 24 px.
        courseParams.setMargins(0, 0, (int) getResources().getDimension(R.dimen.kh_btn_header_switch_margin), 0);
        courseView = new FrameLayout(getContext());
        courseView.setLayoutParams(courseParams);
        courseView.setOnClickListener(new CourseVodOnClickListener());
        courseVodBtn.addView(courseView);

        // 点播
        LinearLayout.LayoutParams vodParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        vodParams.setMargins((int) getResources().getDimension(R.dimen.kh_btn_header_switch_margin), 0, 0, 0);
        vodView = new FrameLayout(getContext());
        vodView.setLayoutParams(vodParams);
        vodView.setOnClickListener(new CourseVodOnClickListener());
        courseVodBtn.addView(vodView);

        // courseText
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Both labels share this one params object, so changing it later changes both.
        textParams.gravity = Gravity.CENTER;
        courseText = new TextView(getContext());
        courseText.setLayoutParams(textParams);
        courseText.setTextColor(0xFF333333);
        courseText.setTextSize(TypedValue.COMPLEX_UNIT_PX, lfontLargeSize);
        courseText.setText("直播");
        courseView.addView(courseText);

        // vodText
        vodText = new TextView(getContext());
        vodText.setLayoutParams(textParams);
        vodText.setTextColor(0xFF333333);
        vodText.setTextSize(TypedValue.COMPLEX_UNIT_PX, lfontLargeSize);
        vodText.setText("点播");
        vodView.addView(vodText);

        // LineParams
        FrameLayout.LayoutParams LineParams = new FrameLayout.LayoutParams(Util.dip2px(getContext(), 60.0F), Util.dip2px(getContext(), 2.0F));
        // Underlines are 60 dp by 2 dp at the bottom of each tab; both start visible, so both show
        // until the first tap or setDefaultSwitch.
        LineParams.gravity = Gravity.BOTTOM;

        // courseLine
        courseLine = new View(getContext());
        courseLine.setLayoutParams(LineParams);
        courseLine.setBackgroundColor(0xFFDF3031);
        courseView.addView(courseLine);

        // vodLine
        vodLine = new View(getContext());
        vodLine.setLayoutParams(LineParams);
        vodLine.setBackgroundColor(0xFFDF3031);
        vodView.addView(vodLine);
    }

    @Override
    public void setDefaultSwitch(boolean isLeft){
        // performClick runs the same listener as a tap, so it also notifies the parent and needs
        // this view already placed two levels below a BaseContentView.
        if(isLeft) {
            courseView.performClick();
        }else{
            vodView.performClick();
        }
    }

    //====================================================================================================
    // OnClickListener
    //====================================================================================================
    private class CourseVodOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // The tab is identified by view identity, since each tab has its own instance of this
            // listener; other views change nothing.
            if(v == courseView) {
                isLeft = true;
                isVodSearch = false;
                courseText.setTextColor(0xFFDF3031);
                courseLine.setVisibility(View.VISIBLE);
                vodText.setTextColor(0xFF333333);
                // INVISIBLE rather than GONE keeps the hidden underline's space, so the tab keeps
                // its size.
                vodLine.setVisibility(View.INVISIBLE);

                changeHeaderSwitch();
            }else if(v == vodView) {
                isLeft = false;
                isVodSearch = true;
                vodText.setTextColor(0xFFDF3031);
                vodLine.setVisibility(View.VISIBLE);
                courseText.setTextColor(0xFF333333);
                courseLine.setVisibility(View.INVISIBLE);

                changeHeaderSwitch();
            }
        }

        private void changeHeaderSwitch() {
            // The cast throws unless the grandparent is a BaseContentView, and a detached header
            // has no parent to walk from.
            BaseContentView baseContentView = (BaseContentView)((CourseCenterHeaderView.this).getParent().getParent());
            baseContentView.changeHeaderSwitch(isLeft);
        }
    }
}
