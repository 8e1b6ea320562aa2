// Stand-in for the FlycoTabLayout library's CommonTabLayout: a row of text tabs from a tab list, each showing its fragment in a container.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

public class CommonTabLayout extends FrameLayout {

    private final LinearLayout mTabsContainer;
    private final View mIndicator;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private FragmentManager mFragmentManager;
    private int mContainerViewId;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private int mCurrentTab;
    /**
     * These selected and unselected text colours are fixed in this stub, and the attrs passed to
     * the constructor are not read. The library reads these colours from XML attributes.
     */
    private final int mTextSelectColor = 0xFFFF8701;
    private final int mTextUnselectColor = 0xFF666666;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new View(context);
        mIndicator.setBackgroundColor(mTextSelectColor);
        int indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        addView(mIndicator, new LayoutParams(0, indicatorHeight, Gravity.BOTTOM));
    }

    /** Builds one tab per entity; tab i shows fragments[i] in containerViewId of the activity. */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities, FragmentActivity fa, int containerViewId, ArrayList<Fragment> fragments) {
        if (tabEntities == null || tabEntities.size() == 0) {
            throw new IllegalStateException("TabEntitys can not be NULL or EMPTY !");
        }
        FragmentManager fm = fa.getSupportFragmentManager();
        if (mFragmentManager != null && !mFragments.isEmpty()) {
            FragmentTransaction old = mFragmentManager.beginTransaction();
            for (Fragment fragment : mFragments) {
                old.remove(fragment);
            }
            old.commit();
        }
        mTabEntities = tabEntities;
        mFragmentManager = fm;
        mContainerViewId = containerViewId;
        mFragments = fragments == null ? new ArrayList<Fragment>() : fragments;
        mCurrentTab = 0;
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment fragment : mFragments) {
            ft.add(mContainerViewId, fragment);
            ft.hide(fragment);
        }
        ft.commit();
        notifyDataSetChanged();
        showFragment(mCurrentTab);
    }

    private void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        for (int i = 0; i < mTabEntities.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            // Each tab shows only its title here. The library's CustomTabEntity also supplies
            // selected and unselected icons, which CommonTabLayout draws beside the text.
            tab.setText(mTabEntities.get(i).getTabTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab that is already current does nothing in this stub. The
                    // library reports both kinds of tap to an OnTabSelectListener: a new tab as a
                    // select and the current tab as a reselect.
                    if (position != mCurrentTab) {
                        mCurrentTab = position;
                        updateTabSelection();
                        showFragment(position);
                    }
                }
            });
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabSelection();
    }

    private void updateTabSelection() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ((TextView) mTabsContainer.getChildAt(i)).setTextColor(i == mCurrentTab ? mTextSelectColor : mTextUnselectColor);
        }
        requestLayout();
    }

    private void showFragment(int position) {
        if (mFragmentManager == null || mFragments.isEmpty()) {
            return;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment fragment = mFragments.get(i);
            if (i == position) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
        }
        ft.commit();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        if (tab != null) {
            int h = mIndicator.getMeasuredHeight();
            mIndicator.layout(tab.getLeft(), bottom - top - h, tab.getRight(), bottom - top);
        }
    }
}
