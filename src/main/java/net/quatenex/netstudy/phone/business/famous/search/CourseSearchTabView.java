/*
 * Draws a centered row of text tabs and keeps one of them selected. initTab must run first,
 * because it builds the row and the tabViews array that every other method reads. selectPosition
 * is the only record of the choice: onClick and setSelected restyle the old and the new tab by
 * that index. Only a user click or performTabClick reaches the listener.
 */
package net.quatenex.netstudy.phone.business.famous.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.phone.R;

public class CourseSearchTabView extends FrameLayout implements View.OnClickListener {

    private LinearLayout outLayout;
    private OnTabClickListener onTabClickListener;
    /**
     * Index of the selected tab among outLayout's children, which match tabViews one to one
     * because initTab adds only tabs, in order.
     */
    private int selectPosition;
    private int textColor = 0xff666666;
    private int textColorSel = 0xff333333;

    private View[] tabViews;//tab集合

    /**
     * 点击tab项时是否画底线线条 默认true
     */
    private boolean needUnderLine = true;

    /**
     * Created on first selection and then reused, which works because only one tab carries the
     * underline at a time; on tablets its bounds are reset for each tab.
     */
    private Drawable bottomDrawable;//底部线条Drawable

    /**
     * 每个item间距 单位：dp
     */
    private int itemMargin = 20;

    /**
     * 点击Tab回调
     */
    public interface OnTabClickListener {
        void onTabClick(TextView v, int position);
    }

    public CourseSearchTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CourseSearchTabView(Context context) {
        this(context, null);
    }

    public CourseSearchTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void initTab(String[] tabs, int defPosition) {
        // defPosition is not range-checked. A value outside the tabs leaves no tab styled as
        // selected, and later lookups of that index return null, which the style methods skip.
        tabViews = new View[tabs.length];

        selectPosition = defPosition;

        outLayout = new LinearLayout(getContext());
        LayoutParams outLayoutParams;
        // On tablets the row fills the height and each tab centers its text; on phones both row
        // and tabs wrap their content.
        if (UiUtil.isPad()) {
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
            LinearLayout.LayoutParams tabLayoutParams;
            if (UiUtil.isPad()) {
                tabLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                tab.setGravity(Gravity.CENTER);
            } else {
                tabLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            // Only the gaps between tabs get the margin: with itemMargin 20 and three tabs, the
            // left margins are 0, 20 and 20 dp.
            if (i != 0) {
                tabLayoutParams.leftMargin = UiUtil.dp2px(itemMargin);
            }
            // The tag holds the index that onClick reads back.
            tab.setTag(i);
            tab.setOnClickListener(this);

            if (!UiUtil.isPad()) {
                tab.setCompoundDrawablePadding(UiUtil.dp2px(5));
            }

            tab.setLayoutParams(tabLayoutParams);
            tab.setTextSize(16);

            if (defPosition == i) {//默认选中的tab文字颜色
                setSelectStyle(tab);
            } else {
                setUnSelectStyle(tab);
            }

            tab.setText(tabs[i]);
            tabViews[i] = tab;
            outLayout.addView(tab);
        }
    }

    private void setSelectStyle(TextView tab) {
        if (tab != null) {
            tab.setTextColor(textColorSel);
            if (!UiUtil.isPad()) {
                tab.getPaint().setFakeBoldText(true);
            }
            if (needUnderLine) {
                if (bottomDrawable == null) {
                    bottomDrawable = getResources().getDrawable(R.drawable.kh_base_line_red_short);
                    bottomDrawable.setBounds(0, 0, bottomDrawable.getMinimumWidth(), bottomDrawable.getMinimumHeight());
                }
                if (UiUtil.isPad()) {
                    // measure(0, 0) measures without limits when the tab has not been laid out
                    // yet. The line width is the measured width minus the two 20 dp side paddings,
                    // so a 120 dp tab gets an 80 dp line.
                    if (tab.getMeasuredWidth() == 0) {
                        tab.measure(0, 0);
                    }
                    bottomDrawable.setBounds(0, 0, tab.getMeasuredWidth() - (UiUtil.dp2px(20) * 2), bottomDrawable.getMinimumHeight());
                }
                tab.setCompoundDrawables(null, null, null, bottomDrawable);
            }
        }
    }

    private void setUnSelectStyle(TextView tab) {
        if (tab != null) {
            tab.setTextColor(textColor);
            if (!UiUtil.isPad()) {
                tab.getPaint().setFakeBoldText(false);
            }
            if (needUnderLine) {
                tab.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    /**
     * Restyles without calling the listener, unlike a click, and does not check the index; passing
     * the current index simply reapplies the selected style.
     */
    public void setSelected(int tabIndex) {
        setUnSelectStyle((TextView) outLayout.getChildAt(selectPosition));
        selectPosition = tabIndex;
        setSelectStyle((TextView) outLayout.getChildAt(selectPosition));
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        // Clicking the tab that is already selected does nothing and does not notify the listener.
        if (position != selectPosition) {
            TextView previewSelectView = (TextView) outLayout.getChildAt(selectPosition);

            setUnSelectStyle(previewSelectView);

            selectPosition = position;

            setSelectStyle((TextView) v);

            if (onTabClickListener != null) {
                onTabClickListener.onTabClick((TextView) v, position);
            }
        }
    }

    /**
     * 手动执行某个tab选中操作
     */
    public void performTabClick(int position) {
        // Routes through onClick, so the listener fires only when position differs from the
        // current tab. Position must lie inside the tab count, because only null is checked.
        if (tabViews != null && tabViews[position] != null) {
            tabViews[position].performClick();
        }
    }

    /**
     * 设置某个tab的可见性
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
     * 设置文字颜色
     */
    public void setTextColor(int textColor) {
        // Colors are read at each style change, so a new value affects tabs restyled later but not
        // those already drawn.
        this.textColor = textColor;
    }

    /**
     * 设置选中文字颜色
     */
    public void setTextColorSel(int textColorSel) {
        this.textColorSel = textColorSel;
    }

    /**
     * 点击tab项时是否画底线线条
     *
     * @param needUnderLine 默认true
     */
    public void setNeedUnderLine(boolean needUnderLine) {
        this.needUnderLine = needUnderLine;
    }

    /**
     * 设置item间距
     */
    public void setItemMargin(int value) {
        // Only initTab reads this, so it must be set before initTab to change the gaps.
        this.itemMargin = value;
    }

}
