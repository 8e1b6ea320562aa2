/*
 * Builds the left side of a no-card exercise as a tab bar over a content frame, with each tab
 * backed by a NoCardLeftSubFragment. initView must run first: it binds the views and makes the two
 * tab entries. initData then creates one or two fragments and hands them, with the frame id, to
 * the tab layout. layoutChange later asks the question fragment to lay itself out again.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

import net.quatenex.netstudy.base.entity.TabEntity;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.business.exer.BaseExerActivity;
import net.quatenex.netstudy.pad.business.exer.BaseExerViewDelegate;

public class NoCardLeftView extends LinearLayout implements BaseExerViewDelegate {

    @BindView(R.id.commonTabLayout)
    CommonTabLayout commonTabLayout;

    @BindView(R.id.fr_content)
    FrameLayout frContent;

    private Activity activity;
    private ArrayList<Fragment> fragments;
    /**
     * Tab titles, assignment content then answer analysis, in the same order as the fragments
     * initData creates.
     */
    private String[] mTitles = {"作业内容", "答案解析"};
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    public NoCardLeftView(@NonNull Context context) {
        super(context);
    }

    public NoCardLeftView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoCardLeftView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context) {
        // The context must be an Activity, and by the time initData runs it must also be a
        // FragmentActivity, since the tab layout needs one to manage the fragments.
        this.activity = (Activity) context;
        ButterKnife.bind(this);

        for (int i = 0; i < mTitles.length; i++) {
            tabEntities.add(new TabEntity(mTitles[i]));
        }
    }

    @Override
    public void initData(String... args) {
        // Arguments are positional and at least five are required; only url, pdfPath and the brief
        // explanation are used. Without a pdf path, the tab bar is hidden and a single question
        // pane with no divider fills the frame. With one, the question pane keeps its divider and
        // a second pane loads the pdf path with no remark.
        String questionId = args[0];
        String studentExerId = args[1];
        String url = args[2];
        String pdfPath = args[3];
        String briefExain = args[4];

        fragments = new ArrayList<>();
        if (TextUtils.isEmpty(pdfPath)) {
            commonTabLayout.setVisibility(GONE);
            fragments.add(NoCardLeftSubFragment.newInstance(briefExain, url, 0, false));
        } else {
            commonTabLayout.setVisibility(VISIBLE);
            fragments.add(NoCardLeftSubFragment.newInstance(briefExain, url, 0, true));
            fragments.add(NoCardLeftSubFragment.newInstance("", pdfPath, 1, true));
        }

        commonTabLayout.setTabData(tabEntities, (FragmentActivity) activity, R.id.fr_content, fragments);
    }

    @Override
    public void layoutChange(int layout) {
        // Both layout modes trigger a relayout, and nothing happens before initData has
        // filled fragments. Only the question pane is redone, since only it lays out the remark.
        if (layout == BaseExerActivity.MODE_RIGHT || layout == BaseExerActivity.MODE_HALF) {
            if (fragments != null) {
                // The cast holds because initData always puts the question pane first.
                NoCardLeftSubFragment fr = (NoCardLeftSubFragment) fragments.get(0);
                fr.reLayout();
            }
        }
    }

    @Override
    public void redo() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed() {

    }

}
