/*
 * Pager adapter over a fixed list of prebuilt views. A page is shown by adding its view to the
 * container and removed by taking that view out again, and the view itself serves as the page key.
 */
package com.selmelia.jyt.tool.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 固定视图列表的 ViewPager 适配器
 */
public class MyViewPagerAdapter extends PagerAdapter {

    private final List<View> pageViews;

    public MyViewPagerAdapter(List<View> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return pageViews == null ? 0 : pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the view itself as the key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pageViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
