/*
 * Builds a centered horizontal row of text tabs inside this frame and keeps one of them styled as
 * selected. initTab must run first: it creates the inner LinearLayout and the TextViews, and tags
 * each tab with its index so onClick can map a view back to a position. A selection change runs
 * setUnSelectStyle on the old tab and setSelectStyle on the new one; both read the shared colors,
 * underline flag and drawable. Clicks and performTabClick notify the listener, while setSelected
 * only restyles.
 */
package net.quatenex.netstudy.pad.business.famous;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.pad.R;

/***
 *
 *
 * 页签，下划线+加粗+变色
 *
 */
public class CourseCenterTabView extends FrameLayout implements View.OnClickListener {

    /**
     * Created by initTab; its child at index i is the tab for tabs[i], which setSelected and
     * onClick rely on.
     */
    private LinearLayout outLayout;

    private int textColor = 0xff666666;
    private int textColorSel = 0xff333333;
    private int selectPosition;
    private View[] tabViews;
    private boolean needUnderLine = true;
    /**
     * Loaded once on the first selection and then shared by every selected tab; on a pad its width
     * is reset on each selection.
     */
    private Drawable bottomDrawable;

    private OnTabClickListener onTabClickListener;

    /**
     * Gap in dp placed before every tab except the first; it is read only inside initTab, so
     * setItemMargin must be called before it.
     */
    private int itemMargin = 20;//dp

    public CourseCenterTabView(@NonNull Context context) {
        this(context, null);
    }

    public CourseCenterTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseCenterTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initTab(String[] tabs, int defPosition) {
        tabViews = new View[tabs.length];
        selectPosition = defPosition;

        outLayout = new LinearLayout(getContext());
        LayoutParams outLayoutParams;
        // On a pad the row fills the parent's height so each tab can center its text vertically;
        // elsewhere the row wraps its content.
        if (UiUtil.isPad()) {//平板
            outLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        } else {
            outLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        outLayoutParams.gravity = Gravity.CENTER;
        outLayout.setLayoutParams(outLayoutParams);
        addView(outLayout);
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setPadding(UiUtil.dp2px(20), 0, UiUtil.dp2px(20), 0);
            LinearLayout.LayoutParams params;
            if (UiUtil.isPad()) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                tab.setGravity(Gravity.CENTER);
            } else {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            // With the default margin of 20dp, three tabs get left margins of 0, 20dp and 20dp.
            if (i != 0) {
                params.leftMargin = UiUtil.dp2px(itemMargin);
            }
            // The tag holds the index that onClick reads back as the position.
            tab.setTag(i);
            tab.setOnClickListener(this);

            if (!UiUtil.isPad()) {
                tab.setCompoundDrawablePadding(UiUtil.dp2px(5));
            }
            tab.setLayoutParams(params);
            tab.setTextSize(16);
            if (defPosition == i) {
                this.setSelectStyle(tab);
            } else {
                this.setUnSelectStyle(tab);
            }
            tab.setText(tabs[i]);
            tabViews[i] = tab;
            outLayout.addView(tab);
        }
    }

    private void setSelectStyle(TextView tab) {
        if (tab != null) {
            tab.setTextColor(textColorSel);
            if (!UiUtil.isPad()) {//平板不加粗
                tab.getPaint().setFakeBoldText(true);//text加粗
            }
            if (needUnderLine) {
                if (bottomDrawable == null) {
                    bottomDrawable = getResources().getDrawable(R.drawable.kh_base_line_red_short);
                    bottomDrawable.setBounds(0, 0, bottomDrawable.getMinimumWidth(), bottomDrawable.getMinimumHeight());
                }
                if (UiUtil.isPad()) {//平板加长
                    // A tab that has not been laid out yet has width 0, so measure(0, 0) asks for
                    // its unconstrained size first.
                    if (tab.getMeasuredWidth() == 0) {//重新测量
                        tab.measure(0, 0);
                    }
                    // The underline spans the text area, which is the width minus both 20dp
                    // paddings; for example, a 200px tab at 2x density gives 200 - 80 = 120px.
                    bottomDrawable.setBounds(0, 0, tab.getMeasuredWidth() - UiUtil.dp2px(20) * 2, bottomDrawable.getMinimumHeight());
                }
                tab.setCompoundDrawables(null, null, null, bottomDrawable);
            }
        }
    }

    private void setUnSelectStyle(TextView tab) {
        if (tab != null) {
            tab.setTextColor(textColor);
            if (!UiUtil.isPad()) {//平板不加粗
                tab.getPaint().setFakeBoldText(false);//text去加粗
            }
            if (needUnderLine) {
                tab.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    /**
     * Unlike onClick, this does not skip the current index and does not call the listener.
     */
    public void setSelected(int tabIndex) {
        TextView selectTab = (TextView) outLayout.getChildAt(selectPosition);
        this.setUnSelectStyle(selectTab);
        this.selectPosition = tabIndex;
        selectTab = (TextView) outLayout.getChildAt(selectPosition);
        this.setSelectStyle(selectTab);
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // Tapping the tab that is already selected does nothing, so the listener fires only on a
        // change.
        if (position != selectPosition) {
            TextView previewSelectView = (TextView) outLayout.getChildAt(selectPosition);
            this.setUnSelectStyle(previewSelectView);

            selectPosition = position;
            this.setSelectStyle((TextView) v);

            if (onTabClickListener != null) {
                onTabClickListener.onTabClick((TextView) v, position);
            }
        }
    }

    /**
     * This goes through onClick, so the current position is ignored and the listener is called
     * only on a change.
     */
    public void performTabClick(int position) {
        if (tabViews == null || tabViews[position] == null) {
            return;
        }
        tabViews[position].performClick();
    }

    /**
     * A hidden tab keeps its index, so the positions of the other tabs do not shift.
     */
    public void setTabVisibility(int position, int visibility) {
        if (tabViews[position] != null) {
            tabViews[position].setVisibility(visibility);
        }
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    /**
     * Both colors apply only to tabs restyled after the call; tabs already styled keep their
     * color.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextColorSel(int textColorSel) {
        this.textColorSel = textColorSel;
    }

    public void setNeedUnderLine(boolean needUnderLine) {
        this.needUnderLine = needUnderLine;
    }

    public interface OnTabClickListener {
        void onTabClick(TextView tab, int position);
    }

    public void setItemMargin(int value) {
        itemMargin = value;
    }
}
