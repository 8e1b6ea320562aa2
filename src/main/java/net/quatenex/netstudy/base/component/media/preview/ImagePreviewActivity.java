/*
 * Shows a set of images full screen, one per swipeable page, with a "current/total" title, and can
 * let the user crop the shown image and hand back the updated path list. initBundle reads the
 * launch extras, and initData turns them into one ImagePreviewSubFragment per path. The edit
 * button starts a crop for the current page. onActivityResult stores the new path and sets two
 * flags, onResumeFragments reloads that page, and onBackPressed returns the whole array when any
 * crop succeeded.
 */
package net.quatenex.netstudy.base.component.media.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnPageChange;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.R2;
import net.quatenex.netstudy.base.adapter.BaseFragmentStatePagerAdapter;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.UriUtil;
import net.quatenex.netstudy.common.libutil.JsonUtil;
import net.quatenex.netstudy.common.util.LiuHaiScreenUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.widget.PhotoViewPager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImagePreviewActivity extends BaseActivity {
    private static final String EXTRA_DATA = "extra_data";
    private static final String EXTRA_PATH_ARRAY = "extra_path_array";
    private static final String EXTRA_SELECTED_INDEX = "extra_selected_index";
    private static final String EXTRA_CAN_EDIT = "extra_can_edit";
    private static final String EXTRA_RESULT_NAME = "extra_result_name";
    private static final String EXTRA_CAN_DOODLE = "extra_can_doodle";

    private static final int REQUEST_CODE_CROP = 1;

    @BindView(R2.id.fl_header)
    FrameLayout mFlHeader;
    @BindView(R2.id.tv_title)
    TextView mTvTitle;
    @BindView(R2.id.btn_edit)
    Button mBtnEdit;
    @BindView(R2.id.viewPager)
    PhotoViewPager mViewPager;

    private BaseFragmentStatePagerAdapter mAdapter;

    private int mPreIndex;
    private int mSelectedIndex;
    private String mData;
    private String[] mPaths;
    private boolean mCanEdit;
    private String mResultName;
    //是否需要在裁剪后刷新数据
    private boolean mNeedRefreshData;
    //是否需要返回有裁剪后的数据
    private boolean mHasRefreshData;

    /**
     * Builds the launch intent; resultName becomes the extra key under which onBackPressed returns
     * the edited path array.
     */
    public static Intent createIntent(Context context, String[] paths, int selectedIndex, boolean canEdit, String resultName, boolean canDoodle) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra(EXTRA_PATH_ARRAY, paths);
        intent.putExtra(EXTRA_SELECTED_INDEX, selectedIndex);
        intent.putExtra(EXTRA_CAN_EDIT, canEdit);
        intent.putExtra(EXTRA_RESULT_NAME, resultName);
        intent.putExtra(EXTRA_CAN_DOODLE, canDoodle);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tablets are locked to landscape and other devices to portrait, and the request is made
        // before super.onCreate runs.
        if (UiUtil.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_base_ac_image_preview;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mData = bundle.getString(EXTRA_DATA);
        mPaths = bundle.getStringArray(EXTRA_PATH_ARRAY);
        // getInt yields 0 when the extra is absent, so the first image is opened by default.
        mSelectedIndex = bundle.getInt(EXTRA_SELECTED_INDEX);
        mCanEdit = bundle.getBoolean(EXTRA_CAN_EDIT, false);
        mResultName = bundle.getString(EXTRA_RESULT_NAME);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        //适配刘海屏幕
        int immersion = LiuHaiScreenUtil.isImmersion(this);
        int phoneNotchSize = LiuHaiScreenUtil.getPhoneNotchSize(this);
        // When isImmersion returns 0, both the header height and its top padding grow by the notch
        // size N: a header of height H becomes H + N with its content pushed down by N.
        if (immersion == 0) {
            mFlHeader.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtil.getDimension(R.dimen.kh_base_header_height) + phoneNotchSize));
            mFlHeader.setPadding(mFlHeader.getPaddingLeft(), mFlHeader.getPaddingTop() + phoneNotchSize, mFlHeader.getPaddingRight(), mFlHeader.getPaddingBottom());
        }

        mBtnEdit.setVisibility(mCanEdit ? View.VISIBLE : View.GONE);
        mAdapter = new BaseFragmentStatePagerAdapter(getSupportFragmentManager());
        // Pages within 8 of the current one are kept alive, so swiping back does not rebuild them.
        mViewPager.setOffscreenPageLimit(8);
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // Used only when no path array was given: the data string is wrapped in braces and parsed
        // by JsonUtil, and each object's "filePath" becomes a path; a null or empty array closes
        // the screen.
        if (mPaths == null && !TextUtils.isEmpty(mData)) {
            try {
                JSONArray jsonArray = JsonUtil.parseJsonArray("{" + mData + "}");
                if (jsonArray == null || jsonArray.length() == 0) {
                    finish();
                    return;
                }
                mPaths = new String[jsonArray.length()];
                int count = 0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject recordObj = (JSONObject) jsonArray.get(i);
                    if (recordObj != null) {
                        mPaths[count++] = recordObj.optString("filePath");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // With no paths, no pages are built and the adapter stays empty.
        if (mPaths == null) {
            return;
        }

        List<Fragment> fragments = new ArrayList<>();
        for (String path : mPaths) {
            // Editable pages get needCache false, which makes the page load with
            // DiskCacheStrategy.NONE; the crop writes to the same URI it reads from.
            fragments.add(ImagePreviewSubFragment.newInstance(path, !mCanEdit));
        }
        mAdapter.setNewData(null, fragments);
        // mPreIndex remembers the page last shown so onPageSelected knows whose zoom to reset.
        mPreIndex = mSelectedIndex;
        // The title is 1-based: index 2 among 5 paths shows "3/5".
        mTvTitle.setText(mSelectedIndex + 1 + "/" + mPaths.length);
        mViewPager.setCurrentItem(mSelectedIndex, false);
    }

    @OnPageChange(R2.id.viewPager)
    public void onPageSelected(int selected) {
        // On leaving a page, its zoom is reset to scale 1 if its fragment is still attached;
        // reselecting the same page only refreshes the title.
        if (mPreIndex != selected) {
            Fragment item = mAdapter.getItem(mPreIndex);
            if (item != null && item instanceof ImagePreviewSubFragment && item.isAdded()) {
                ((ImagePreviewSubFragment) item).resetView();
            }
            mPreIndex = selected;
        }
        mTvTitle.setText(selected + 1 + "/" + mPaths.length);
    }

    @SingleClick
    @OnClick(R2.id.mib_back)
    public void onMIbBackClicked(View v) {
        onBackPressed();
    }

    @SingleClick
    @OnClick(R2.id.btn_edit)
    public void onMBtnEditClicked(View v) {
        // The crop uses the current page's path as both source and destination URI.
        Uri path2Uri = UriUtil.path2Uri(mPaths[mViewPager.getCurrentItem()]);
        PageUtil.startCrop(this, path2Uri,path2Uri, REQUEST_CODE_CROP);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // The reload is deferred from onActivityResult to here, so it runs once the fragments have
        // resumed; the flag is cleared first and only a visible page is reloaded.
        if (mNeedRefreshData) {
            mNeedRefreshData = false;
            Fragment item = mAdapter.getItem(mViewPager.getCurrentItem());
            if (item != null
                    && item instanceof ImagePreviewSubFragment
                    && item.isVisible()) {
                ((ImagePreviewSubFragment) item).refreshData();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop that returns a URI counts: it is turned into a file path that
        // replaces the current entry, and both flags are set.
        if (requestCode == REQUEST_CODE_CROP && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            mPaths[mViewPager.getCurrentItem()] = UriUtil.uri2Path(data.getData(), this);
            mNeedRefreshData = true;
            mHasRefreshData = true;
        }
    }

    @Override
    public void onBackPressed() {
        // The full array, edited and unedited entries alike, is returned under mResultName only
        // after at least one successful crop; otherwise the result is RESULT_CANCELED.
        if (mHasRefreshData) {
            Intent intent = new Intent();
            intent.putExtra(mResultName, mPaths);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
        super.onBackPressed();
    }
}
