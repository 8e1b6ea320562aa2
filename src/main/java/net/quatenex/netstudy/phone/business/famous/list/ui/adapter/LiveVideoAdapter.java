/*
 * Serves pager pages straight from a caller-owned fragment list and a parallel title list, both
 * matched by position. Page count follows the fragment list alone.
 */
package net.quatenex.netstudy.phone.business.famous.list.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 名师直播的学科页面：第一页为全部学科，其余每个学科一页。持有调用者的列表本身，调用者清空或
 * 改动列表后调用 notifyDataSetChanged 即可刷新；标题比页面少时多出的页面没有标题。
 */
public class LiveVideoAdapter extends FragmentStatePagerAdapter {

    /**
     * Both lists are kept by reference and never copied.
     */
    private final List<Fragment> mFragments;
    private final List<String> mTitles;

    public LiveVideoAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list yields zero pages rather than an exception.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Past the end of the titles, or with no titles at all, the tab shows no text. For
        // example, 3 fragments with 2 titles leave page 2 untitled.
        return mTitles != null && position < mTitles.size() ? mTitles.get(position) : null;
    }

    /**
     * 列表换了之后旧页面一律重建，不按位置复用。
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
