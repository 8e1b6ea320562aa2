package net.quatenex.netstudy.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fragment页面适配器（不可见的页面会销毁，只保存状态）：标题与页面成对，setNewData整体替换
 */
public class BaseFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    private List<String> mTitles = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();

    public BaseFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public BaseFragmentStatePagerAdapter(FragmentManager fm, String[] titles, List<? extends Fragment> fragments) {
        super(fm);
        setData(titles, fragments);
    }

    private void setData(String[] titles, List<? extends Fragment> fragments) {
        mTitles = titles == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(titles));
        mFragments = fragments == null ? new ArrayList<Fragment>() : new ArrayList<Fragment>(fragments);
    }

    public void setNewData(String[] titles, List<? extends Fragment> fragments) {
        setData(titles, fragments);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    /**
     * 整体替换数据后让ViewPager重建全部页面
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < mTitles.size() ? mTitles.get(position) : null;
    }
}
