/*
 * Shows one or more images full screen in a swipeable pager, one ImagePreviewSubFragment per image
 * path, with an "index/total" title and an optional edit button. Paths come from a string-array
 * extra or, failing that, from a JSON array string whose objects carry a filePath. Back and edit
 * clicks go through SingleClickAspect, using closure objects that call handleBackClicked and
 * handleEditClicked. A successful crop replaces the current page's path, marks that page for
 * reload in onResumeFragments, and makes back return the whole path array under the result-name
 * key.
 */
package net.quatenex.netstudy.phone.component.doodlepreview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.adapter.BaseFragmentStatePagerAdapter;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.UriUtil;
import net.quatenex.netstudy.base.web.BaseWebView;
import net.quatenex.netstudy.common.libutil.JsonUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;
import net.quatenex.netstudy.common.widget.PhotoViewPager;
import net.quatenex.netstudy.phone.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一页显示整张图片的界面。
 */

public class ImagePreviewActivity extends BaseActivity {

    /**
     * Only EXTRA_DATA, EXTRA_SELECTED_INDEX and EXTRA_CAN_EDIT are filled by createIntent; the
     * other keys must be supplied by whoever builds the intent another way.
     */
    private static final String EXTRA_DATA = "extra_data";
    /**
     * When this array is present, initData uses it directly and never parses EXTRA_DATA.
     */
    private static final String EXTRA_PATH_ARRAY = "extra_path_array";
    private static final String EXTRA_SELECTED_INDEX = "extra_selected_index";
    private static final String EXTRA_CAN_EDIT = "extra_can_edit";
    private static final String EXTRA_CAN_DOODLE = "extra_can_doodle";
    private static final String EXTRA_RESULT_NAME = "extra_result_name";
    /**
     * Matched in onActivityResult to recognise results coming back from the crop screen.
     */
    private static final int REQUEST_CODE_CROP = 0x01;
    private static String fn;
    private static BaseWebView webView;

    // 点击方法交给 SingleClickAspect 处理时使用的连接点信息
    private static final JoinPoint.StaticPart BACK_CLICK_PART;
    private static final JoinPoint.StaticPart EDIT_CLICK_PART;

    static {
        Factory factory = new Factory("ImagePreviewActivity.java", ImagePreviewActivity.class);
        // Built once when the class loads; each click joins its static part with the activity and
        // view into a fresh JoinPoint.
        BACK_CLICK_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onMIbBackClicked",
                        "net.quatenex.netstudy.phone.component.doodlepreview.ImagePreviewActivity", "android.view.View", "view",
                        "", "void"), 165);
        EDIT_CLICK_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onMBtnEditClicked",
                        "net.quatenex.netstudy.phone.component.doodlepreview.ImagePreviewActivity", "android.view.View", "view",
                        "", "void"), 171);
    }

    /**
     * Raw JSON array string, parsed only when no path array was passed.
     */
    private String mData;
    private JSONArray arr;

    //图片路径
    private String[] mPaths;
    //初始显示的哪一张位置
    private int mSelectedIndex;
    //是否能编辑
    private boolean mCanEdit;
    //返回编辑结果时使用的键名
    private String mResultName;

    @BindView(R.id.viewPager)
    PhotoViewPager mViewPager;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.fl_header)
    FrameLayout mFlHeader;
    @BindView(R.id.btn_edit)
    Button mBtnEdit;
    private BaseFragmentStatePagerAdapter mAdapter;

    /**
     * The fun and baseWebView values go into static fields, so each call replaces them for every
     * instance of this activity.
     */
    public static Intent createIntent(Context context, String path, int index, boolean isEdit, String fun, BaseWebView baseWebView) {
        fn = null;
        webView = null;
        fn = fun;
        webView = baseWebView;
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra(EXTRA_DATA, path);
        intent.putExtra(EXTRA_SELECTED_INDEX, index);
        intent.putExtra(EXTRA_CAN_EDIT, isEdit);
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

    public ImagePreviewActivity() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_base_ac_image_doodlepreview;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mData = bundle.getString(EXTRA_DATA);
        mPaths = bundle.getStringArray(EXTRA_PATH_ARRAY);
        // A missing index reads as 0, so the first image is shown.
        mSelectedIndex = bundle.getInt(EXTRA_SELECTED_INDEX);
        mCanEdit = bundle.getBoolean(EXTRA_CAN_EDIT, false);
        mResultName = bundle.getString(EXTRA_RESULT_NAME);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mBtnEdit.setVisibility(mCanEdit ? View.VISIBLE : View.GONE);
        mAdapter = new BaseFragmentStatePagerAdapter(
                getSupportFragmentManager());
        // Keeps up to nine pages on each side of the current one alive, so most previews keep
        // every fragment and its zoom state.
        mViewPager.setOffscreenPageLimit(9);
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // Example: mData [{"filePath":"/a.jpg"},{"filePath":"/b.jpg"}] gives mPaths
        // {"/a.jpg","/b.jpg"}.
        if (mPaths == null) {
            if (!TextUtils.isEmpty(mData)) {
                try {
                    arr = JsonUtil.parseJsonArray(mData);
                    // An unparsable or empty array leaves nothing to page, so the activity closes.
                    if (arr == null || arr.length() == 0) {
                        finish();
                        return;
                    }
                    mPaths = new String[arr.length()];

                    int i = 0;
                    for (int j = 0; j < arr.length(); j++) {
                        JSONObject o = (JSONObject) arr.get(j);
                        if (o != null) {
                            // optString yields an empty string for an object without filePath, and
                            // that page then loads nothing.
                            mPaths[i++] = o.optString("filePath");
                        }
                    }
                } catch (JSONException e) {
                    // The error is only printed; if it comes after mPaths was allocated, pages are
                    // still built from the entries filled so far.
                    e.printStackTrace();
                }
            }
        }
        // With no paths from either source, the pager stays empty and the title is left unset.
        if (mPaths == null) {
            return;
        }
        List<Fragment> fragmentList = new ArrayList<>();
        for (String path : mPaths) {
            // needCache is !mCanEdit, so editable previews skip the disk cache and a reload after
            // a crop reads the file again.
            fragmentList.add(ImagePreviewSubFragment.newInstance(path, !mCanEdit));
        }
        mAdapter.setNewData(null, fragmentList);
        // Seeds the page tracked by onPageSelected; with index 2 and five paths the title reads
        // "3/5".
        mPreIndex = mSelectedIndex;
        mTvTitle.setText((mSelectedIndex + 1) + "/" + mPaths.length);
        mViewPager.setCurrentItem(mSelectedIndex, false);
    }


    /**
     * The page shown before the latest selection, whose zoom is reset when the user leaves it.
     */
    private int mPreIndex;

    @OnPageChange(value = R.id.viewPager, callback = OnPageChange.Callback.PAGE_SELECTED)
    public void onPageSelected(int index) {
        // Example: swiping from page 0 to 1 resets page 0's scale to 1 and records 1; the isAdded
        // check skips a fragment that is not attached.
        if (mPreIndex != index) {
            // 将之前图片的倍率重置
            Fragment fragPre = mAdapter.getItem(mPreIndex);
            if (fragPre != null && fragPre instanceof ImagePreviewSubFragment && fragPre.isAdded()) {
                ((ImagePreviewSubFragment) fragPre).resetView();
            }
            mPreIndex = index;
        }
        // Relies on mPaths being set, which holds because pages exist only after initData built
        // them.
        mTvTitle.setText((index + 1) + "/" + mPaths.length);
    }

    /**
     * The back-click body, reached only when SingleClickAspect lets the wrapped call proceed.
     */
    static final void handleBackClicked(ImagePreviewActivity activity, View view, JoinPoint point) {
        activity.onBackPressed();
    }

    @SingleClick
    @OnClick(R.id.ib_back)
    public void onMIbBackClicked(View view) {
        try {
            // The aspect receives the closure and decides whether its body runs; the state order
            // must match what AjcClosure1.run reads.
            JoinPoint point = Factory.makeJP(BACK_CLICK_PART, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = {this, view, point};
            // 69648 是 AspectJ 为该闭包生成的链接标志
            aspect.aroundJoinPoint(new ImagePreviewActivity$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Sends any Throwable from the aspect on unchanged, with no wrapper.
            throw rethrow(throwable);
        }
    }

    static final void handleEditClicked(ImagePreviewActivity activity, View view, JoinPoint point) {
        // Crops the image on the current page, using its URI as both source and output; the result
        // arrives in onActivityResult under REQUEST_CODE_CROP.
        Uri uri = UriUtil.path2Uri(activity.mPaths[activity.mViewPager.getCurrentItem()]);
        PageUtil.startCrop(activity, uri, uri, REQUEST_CODE_CROP);
    }

    @SingleClick
    @OnClick(R.id.btn_edit)
    public void onMBtnEditClicked(View view) {
        try {
            JoinPoint point = Factory.makeJP(EDIT_CLICK_PART, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = {this, view, point};
            // Same flow as the back click, with AjcClosure3 running handleEditClicked.
            aspect.aroundJoinPoint(new ImagePreviewActivity$AjcClosure3(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Set after a successful crop and consumed once in onResumeFragments.
     */
    private boolean mNeedRefreshData;

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (mNeedRefreshData) {
            // Cleared before the reload so it happens only once per crop; only a visible current
            // page is reloaded.
            mNeedRefreshData = false;
            Fragment fragPre = mAdapter.getItem(mViewPager.getCurrentItem());
            if (fragPre != null && fragPre instanceof ImagePreviewSubFragment && fragPre.isVisible()) {
                ((ImagePreviewSubFragment) fragPre).refreshData();
            }
        }
    }

    /**
     * Stays true once any crop succeeds and decides what onBackPressed returns.
     */
    private boolean mHasRefreshData;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CROP && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null) {
                // Only the current page's path is replaced; a cancelled crop or empty result
                // leaves every path unchanged.
                mPaths[mViewPager.getCurrentItem()] = UriUtil.uri2Path(data.getData(), this);
                mNeedRefreshData = true;
                mHasRefreshData = true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After any edit the caller gets the full path array, including unedited entries;
        // otherwise the result is RESULT_CANCELED.
        if (mHasRefreshData) {
            Intent data = new Intent();
            data.putExtra(mResultName, mPaths);
            setResult(Activity.RESULT_OK, data);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        // setResult is called before finish, as Android only delivers a result set before the
        // activity finishes.
        finish();
        super.onBackPressed();
    }

    // 不经包装地重新抛出任意异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast does no check, so checked throwables escape undeclared; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

}
