/*
 * Shows a swipeable, full-screen gallery of images, one ImagePreviewSubFragment per path, with an
 * "n/total" counter in the header. Paths come either from a string array extra or from a JSON
 * array string whose objects carry "filePath"; the JSON route also keeps the static fn and webView
 * for the doodle screen. A successful crop replaces the current path and marks it for reload in
 * onResumeFragments. A result with request code 1111 reloads the current page and rewrites its
 * JSON entry. Pressing back returns the edited path array if any crop succeeded.
 */
package net.quatenex.netstudy.phone.component.preview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.adapter.BaseFragmentStatePagerAdapter;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.web.BaseWebView;
import net.quatenex.netstudy.common.libutil.JsonUtil;
import net.quatenex.netstudy.common.util.UriUtil;
import net.quatenex.netstudy.common.widget.PhotoViewPager;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.util.PhonePageUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImagePreviewActivity extends BaseActivity {
    private static final String EXTRA_DATA = "extra_data";
    private static final String EXTRA_PATH_ARRAY = "extra_path_array";
    private static final String EXTRA_SELECTED_INDEX = "extra_selected_index";
    private static final String EXTRA_CAN_EDIT = "extra_can_edit";
    private static final int REQUEST_CODE_CROP = 1;
    private static final String EXTRA_RESULT_NAME = "extra_result_name";
    private static final String EXTRA_CAN_DOODLE = "extra_can_doodle";
    @BindView(R.id.largeRoundBtn)
    TextView mTvTitle;
    @BindView(R.id.undo_btn)
    PhotoViewPager mViewPager;
    @BindView(R.id.rectangleBtn)
    Button mBtnEdit;
    @BindView(com.net.quatenex.netstudy.netstudy_v5_mobile_app.R.id.viewPager)
    ImageView mCanDoodle;
    @BindView(R.id.smallRoundBtn)
    FrameLayout mFlHeader;

    private String mPaths[];

    private boolean mCanEdit;
    private String mResultName;

    private BaseFragmentStatePagerAdapter mAdapter;
    private int mSelectedIndex;
    private int mPreIndex;

    private boolean mNeedRefreshData;
    private boolean mHasRefreshData;
    private static String fn;
    private static BaseWebView webView;
    private JSONArray arr;

    private String mData;
    private boolean mDoodle;


    /**
     * JSON variant: stores fn0 and the web view in static fields so the doodle screen can be
     * handed them later. Each call of this overload overwrites them, and the path-array overload
     * leaves them as they were.
     */
    public static Intent createIntent(Context context, String data, int selectedIndex, boolean canDoodle,
                                      String fn0, BaseWebView activity) {
        fn = null;
        webView = null;
        fn = fn0;
        webView = activity;

        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra(EXTRA_DATA, data);
        intent.putExtra(EXTRA_SELECTED_INDEX, selectedIndex);
        intent.putExtra(EXTRA_CAN_DOODLE, canDoodle);
        return intent;
    }

    /**
     * Path-array variant: canEdit shows the crop button and also turns off disk caching of the
     * previews (needCache is !canEdit). resultName is the extra key under which the edited paths
     * are returned on back.
     */
    public static Intent createIntent(Context context, String[] paths, int selectedIndex,
                                      boolean canEdit, String resultName, boolean canDoodle) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra(EXTRA_PATH_ARRAY, paths);
        intent.putExtra(EXTRA_SELECTED_INDEX, selectedIndex);
        intent.putExtra(EXTRA_CAN_EDIT, canEdit);
        intent.putExtra(EXTRA_RESULT_NAME, resultName);
        intent.putExtra(EXTRA_CAN_DOODLE, canDoodle);
        return intent;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this)
                .statusBarColor(R.color.kh_base_nav_color_black)
                .fitsSystemWindows(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ac_image_preview;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        //文件的路径数组，文件类（包含路径、id）数组
        mData = bundle.getString(EXTRA_DATA);
        mPaths = bundle.getStringArray(EXTRA_PATH_ARRAY);
        mSelectedIndex = bundle.getInt(EXTRA_SELECTED_INDEX);
        mCanEdit = bundle.getBoolean(EXTRA_CAN_EDIT, false);
        mResultName = bundle.getString(EXTRA_RESULT_NAME);
        mDoodle = bundle.getBoolean(EXTRA_CAN_DOODLE);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        if (mDoodle) {
            mCanDoodle.setVisibility(View.VISIBLE);
        } else {
            mCanDoodle.setVisibility(View.GONE);
        }
        mBtnEdit.setVisibility(mCanEdit ? View.VISIBLE : View.GONE);
        mAdapter = new BaseFragmentStatePagerAdapter(getSupportFragmentManager());
        // Keeps up to nine pages on each side of the current one attached, so swiping back does
        // not rebuild their fragments.
        mViewPager.setOffscreenPageLimit(9);
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // Parses JSON only when no path array was passed in.
        if (mPaths == null && !TextUtils.isEmpty(mData)) {
            int i1 = 0;
            try {
                arr = JsonUtil.parseJsonArray(mData);
                // An empty or unparsable array closes the screen and returns before any fragment
                // is built.
                if (arr == null || arr.length() == 0) {
                    finish();
                    return;
                }
                // i1 advances only for non-null objects. A missing "filePath" gives an empty
                // string through optString.
                mPaths = new String[arr.length()];
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = (JSONObject) arr.get(i);
                    if (obj != null) {
                        mPaths[i1] = obj.optString("filePath");
                        i1++;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (mPaths != null) {
            List<Fragment> fragments = new ArrayList<>();
            for (String mPath : mPaths) {
                // The second argument is the cache flag, so editable images are loaded without
                // disk caching.
                fragments.add(ImagePreviewSubFragment.newInstance(mPath, !mCanEdit));
            }
            mAdapter.setNewData(null, fragments);
            // mPreIndex starts at the initial page so the first page change resets the right
            // fragment. For example, index 2 of 5 images shows "3/5".
            mPreIndex = mSelectedIndex;
            mTvTitle.setText((mSelectedIndex + 1) + "/" + mPaths.length);
            mViewPager.setCurrentItem(mSelectedIndex, false);
        }
    }


    @OnClick(R.id.smallRoundBtn)
    public void toDoodleActivity() {
        if (!TextUtils.isEmpty(mData) && arr != null) {
            int currentItem = mViewPager.getCurrentItem();
            JSONObject o = null;
            try {
                o = (JSONObject) arr.get(currentItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PhonePageUtil.startDoodleActivity(this, o.optString("filePath"), o.optString("relativeFilePath"), o.optString("id"), 2, fn, webView);
        }
    }

    @OnPageChange(R.id.undo_btn)
    public void onPageSelected(int position) {
        if (mPreIndex != position) {
            Fragment item = mAdapter.getItem(mPreIndex);
            if (item != null
                    && item instanceof ImagePreviewSubFragment
                    && item.isAdded()) {
                ((ImagePreviewSubFragment) item).resetView();
            }
            mPreIndex = position;
        }
        mTvTitle.setText((position + 1) + "/" + mPaths.length);
    }

    @OnClick(R.id.doodle_btn)
    public void onMIbBackClicked() {
        onBackPressed();
    }


    @OnClick(R.id.rectangleBtn)
    public void onMBtnEditClicked() {
        Uri uri = UriUtil.path2Uri(mPaths[mViewPager.getCurrentItem()]);
        PageUtil.startCrop(this, uri, uri, REQUEST_CODE_CROP);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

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
        // Crop branch: replaces the current path with the MediaStore DATA column of the returned
        // URI. mHasRefreshData stays set until back, so the caller receives the full array.
        if (requestCode == REQUEST_CODE_CROP
                && resultCode == RESULT_OK
                && data != null
                && data.getData() != null) {
            mPaths[mViewPager.getCurrentItem()] = UriUtil.uri2Path(data.getData(), MediaStore.Images.Media.DATA);
            mNeedRefreshData = true;
            mHasRefreshData = true;
        }  else if (requestCode == 1111 && data != null) {
            String fileResult = data.getStringExtra("url");
            int currentItem = mViewPager.getCurrentItem();
            Fragment item = mAdapter.getItem(currentItem);
            if (item != null) {
                ((ImagePreviewSubFragment) item).refreshData(fileResult);
            }
            if (arr != null && !TextUtils.isEmpty(fileResult)) {
                try {
                    JSONObject o = (JSONObject) arr.get(currentItem);
                    o.put("filePath", NetstudyUtil.getUploadFileUrl(fileResult));
                    o.put("relativeFilePath", fileResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        if (mHasRefreshData) {
            Intent intent = new Intent();
            intent.putExtra(mResultName, mPaths);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
        super.onBackPressed();
    }


}
