/*
 * Feeds a caller-supplied list of fragments to a ViewPager through FragmentPagerAdapter, which
 * asks getCount for the page total and getItem for each page's fragment.
 */
package com.selmelia.jyt.demo.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.tool.fragment.BaseFragment;

import java.util.List;

public class SessionPagerAdapter extends FragmentPagerAdapter{
    private List<BaseFragment> mFragmentList;
    public SessionPagerAdapter(List<BaseFragment> mFragmentList, @NonNull FragmentManager fm) {
        super(fm);
        this.mFragmentList = mFragmentList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero pages, so the pager has no index to request from
        // getItem.
        return Validators.isEmpty(mFragmentList)?0:mFragmentList.size();
    }
}
