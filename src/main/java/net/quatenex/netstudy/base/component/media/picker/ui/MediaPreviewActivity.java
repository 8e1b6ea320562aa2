/*
 * Shows picker media full screen, one page per item in a PhotoViewPager, with a horizontal strip
 * of the current selection kept in a SelectedCollection. The page list comes from the static weak
 * reference that createIntent fills. The clicked item and a Bundle of the prior selection come as
 * Intent extras. initBundle reads them and initView builds the pages, restores the selection and
 * seeds mPreIndex. Check clicks, page changes, crop and capture results keep mData, the
 * collection, the strip adapter and the check number in step, each ending in updateBottomLayout.
 * sendBackResult returns a result whose form depends on SelectionSpec capture mode.
 */
package net.quatenex.netstudy.base.component.media.picker.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnPageChange;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.adapter.BaseFragmentStatePagerAdapter;
import net.quatenex.netstudy.base.component.media.camera.ui.activity.SingleCameraActivity;
import net.quatenex.netstudy.base.component.media.picker.MimeType;
import net.quatenex.netstudy.base.component.media.picker.internal.entity.Item;
import net.quatenex.netstudy.base.component.media.picker.internal.entity.SelectionSpec;
import net.quatenex.netstudy.base.component.media.picker.internal.model.SelectedCollection;
import net.quatenex.netstudy.base.component.media.picker.ui.adapter.MediaPreviewSelectedAdapter;
import net.quatenex.netstudy.base.component.media.picker.ui.widget.CheckView;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.constant.BaseConstant;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.LiuHaiScreenUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.widget.PhotoViewPager;
import net.quatenex.netstudy.common.widget.recyclerview.LinearSpaceItemDecoration;

public class MediaPreviewActivity extends BaseActivity implements MediaPreviewSelectedAdapter.OnMediaPreviewItemClickListener {

    private static final String EXTRA_ITEM = "extra_item";
    private static final String EXTRA_ITEM_LIST = "extra_item_list";
    private static final String EXTRA_SELECTED_BUNDLE = "extra_selected_bundle";
    /**
     * Passed to SingleCameraActivity as the key under which it returns the captured file path, and
     * read back with the same key in onActivityResult.
     */
    private static final String EXTRA_SINGLE_CAPTURE = "extra_single_capture";
    /**
     * 裁剪请求码
     */
    private static final int REQUEST_CODE_CROP = 0x6e;
    /**
     * 拍摄请求码
     */
    private static final int REQUEST_CODE_CAPTURE = 0x6f;
    public static final String EXTRA_RESULT_LIST = "extra_result_list";
    /**
     * 预览操作返回的结果:Bundle
     */
    public static final String EXTRA_RESULT_BUNDLE = "extra_result_bundle";
    /**
     * 是否修改选择
     */
    public static final String EXTRA_RESULT_APPLY = "extra_result_apply";

    @BindView(R.id.checkView)
    CheckView mCheckView;
    @BindView(R.id.fl_preview)
    FrameLayout mFlPreview;
    @BindView(R.id.rv_selected)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_apply)
    TextView mTvApply;
    @BindView(R.id.vp_photo)
    PhotoViewPager mPhotoViewPager;
    @BindView(R.id.ib_capture)
    ImageButton mIbCapture;

    /**
     * Pager position shown last; it lets page changes reset the page being left and ignore
     * callbacks for the same position.
     */
    private int mPreIndex;
    private BaseFragmentStatePagerAdapter mPagerAdapter;
    private MediaPreviewSelectedAdapter mSelectedAdapter;

    private Item mItem;
    /**
     * Pager position i always shows mData.get(i), so every handler indexes this list with the
     * pager's current item.
     */
    private List<Item> mData;
    /**
     * Selection passed in by the caller, loaded only when there is no saved instance state.
     */
    private Bundle mSelectedBundle;

    private SelectedCollection mSelectedCollection;

    public static Intent createIntent(@NonNull Context context, @NonNull Item item, @NonNull List<Item> list, @NonNull Bundle selectedBundle) {
        Intent intent = new Intent(context, MediaPreviewActivity.class);
        intent.putExtra(EXTRA_ITEM, item);
        // The list is not put in the Intent but held in a static WeakReference. If it has been
        // collected before initBundle reads it, get() yields null, and initView then falls back to
        // an empty list.
        BaseConstant.weakAlbumList = new WeakReference<>(list);
        intent.putExtra(EXTRA_SELECTED_BUNDLE, selectedBundle);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tablets are locked to landscape and phones to portrait.
        if (UiUtil.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_base_ac_media_preview;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // With no extras, every field stays null and initView replaces mData with an empty list.
        if (bundle == null) return;
        mItem = bundle.getParcelable(EXTRA_ITEM);
        mData = BaseConstant.weakAlbumList != null ? BaseConstant.weakAlbumList.get() : new ArrayList<>();
        mSelectedBundle = bundle.getBundle(EXTRA_SELECTED_BUNDLE);

    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        FrameLayout vHead = findViewById(R.id.head_fl);
        // 沉浸式状态栏以上
        int version = LiuHaiScreenUtil.isImmersion(this);
        int statusBarHeight = LiuHaiScreenUtil.getPhoneNotchSize(this);
        // When the mode value is 0, the header grows by the notch size and its top padding by the
        // same amount, so its content sits below the status bar.
        if (version == 0) {
            vHead.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    statusBarHeight + UiUtil.getDimension(R.dimen.kh_base_header_height)));
            vHead.setPadding(vHead.getPaddingLeft(),
                    vHead.getPaddingTop() + statusBarHeight,
                    vHead.getPaddingRight(),
                    vHead.getPaddingBottom());
        }
        mSelectedCollection = new SelectedCollection(this);
        // A fresh start loads the caller's selection. A recreation restores what
        // onSaveInstanceState wrote, so changes made here before recreation are kept.
        if (savedInstanceState == null) {
            mSelectedCollection.onCreate(mSelectedBundle);
        } else {
            mSelectedCollection.onCreate(savedInstanceState);
        }

        //根据能否拍摄做处理
        if (SelectionSpec.getInstance().capture || mData == null) {
            mData = new ArrayList<>();
        }
        if (!SelectionSpec.getInstance().capture) {
            mIbCapture.setVisibility(View.GONE);
        }

        // viewpager
        List<Fragment> fragmentList = new ArrayList<>();
        for (Item item : mData) {
            fragmentList.add(MediaPreviewSubFragment.newInstance(item));
        }
        mPagerAdapter = new BaseFragmentStatePagerAdapter(getSupportFragmentManager(), null, fragmentList);
        // Keeps up to nine pages on each side of the current one alive.
        mPhotoViewPager.setOffscreenPageLimit(9);
        mPhotoViewPager.setAdapter(mPagerAdapter);
        // recyclerView
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.addItemDecoration(new LinearSpaceItemDecoration(UiUtil.getDimension(R.dimen.kh_base_preview_small_item_space), true));
        mSelectedAdapter = new MediaPreviewSelectedAdapter(mSelectedCollection);
        mSelectedAdapter.setOnMediaPreviewItemClickListener(this);
        mRecyclerView.setAdapter(mSelectedAdapter);
        // 初始化底部选择栏
        updateBottomLayout();
        if (mItem != null) {
            // Seeding mPreIndex with the opened page means the first page change resets that
            // page's fragment.
            mPreIndex = mData.indexOf(mItem);
            mPhotoViewPager.setCurrentItem(mPreIndex, false);
            mCheckView.setCheckedNum(mSelectedCollection.checkedNumOf(mItem));
            mSelectedAdapter.updateItemSelected(mItem);
        }
        if (SelectionSpec.getInstance().capture) {
            // Capture mode opens the camera at once. The click is posted, so it runs after
            // initView has returned.
            UiUtil.post(new Runnable() {
                @Override
                public void run() {
                    mIbCapture.performClick();
                }
            });
        }
    }

    /**
     * With 3 items selected, the apply text is formatted with 3, the button is enabled and the
     * strip is shown. With 0, the button is disabled and the strip is hidden.
     */
    private void updateBottomLayout() {
        int count = mSelectedCollection.count();
        mTvApply.setText(getString(R.string.kh_base_button_apply, count));
        if (count == 0) {
            mTvApply.setEnabled(false);
            mFlPreview.setVisibility(View.GONE);
        } else {
            mTvApply.setEnabled(true);
            mFlPreview.setVisibility(View.VISIBLE);
        }
    }

    private boolean assertAddSelection(Item item) {
        // isAcceptable returns a message; blank means the item may be added, otherwise the message
        // is shown as an error toast and false is returned.
        String cause = mSelectedCollection.isAcceptable(item);
        if (!ValidateUtil.isBlank(cause)) {
            ToastUtil.showError(this, cause);
            return false;
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written so that initView can restore the selection from savedInstanceState after
        // recreation.
        mSelectedCollection.onSaveInstanceState(outState);

    }

    @Override
    public void onBackPressed() {
        // Sets the result before the default back handling. sendBackResult itself also calls
        // finish.
        sendBackResult(false);
        super.onBackPressed();
    }

    @SingleClick
    @OnClick(R.id.iv_media_back)
    public void onMIvBackClicked(View view) {
        onBackPressed();
    }

    @SingleClick
    @OnClick(2131493249)
    public void onMCheckViewClicked(View view) {
        // The current pager position indexes mData directly.
        Item item = mData.get(mPhotoViewPager.getCurrentItem());
        if (mSelectedCollection.isSelected(item)) {
            // 取消选择
            mSelectedAdapter.removeItem(item);
            mSelectedCollection.remove(item);
            mCheckView.setCheckedNum(Integer.MIN_VALUE);
        } else {
            // 增加选择
            if (assertAddSelection(item)) {
                // The item goes into the collection before the strip insert and before
                // checkedNumOf is read, so the number shown includes this item.
                mSelectedCollection.add(item);
                mSelectedAdapter.insertItem(item);
                mCheckView.setCheckedNum(mSelectedCollection.checkedNumOf(item));
            }
        }
        updateBottomLayout();
    }

    @SingleClick
    @OnClick(R.id.tv_edit)
    public void onMTvEditClicked(View view) {
        Item item = mData.get(mPhotoViewPager.getCurrentItem());
        // Opens the crop screen on the current item's content uri; the result comes back under
        // REQUEST_CODE_CROP.
        PageUtil.startCrop(this, item.getContentUri(), null, REQUEST_CODE_CROP);
    }

    @SingleClick
    @OnClick(R.id.ib_capture)
    public void onMIbCaptureClicked(View view) {
        // The collection is asked before the camera opens, so a capture that could not be selected
        // is never started.
        if (!assertAddSelection(null)) return;
        startActivityForResult(SingleCameraActivity.createIntent(this, EXTRA_SINGLE_CAPTURE), REQUEST_CODE_CAPTURE);
    }

    @SingleClick
    @OnClick(R.id.tv_apply)
    public void onMTvApplyClicked(View view) {
        sendBackResult(true);
    }

    @OnPageChange(R.id.vp_photo)
    public void onPhotoViewPagerChanged(int position) {
        // Works only when the page really changed: it updates the check number and strip highlight
        // for the new item, then resets the page being left if its fragment is attached.
        if (mPreIndex != position) {
            // 更新选中数值
            Item item = mData.get(position);
            mCheckView.setCheckedNum(mSelectedCollection.checkedNumOf(item));
            mSelectedAdapter.updateItemSelected(item);
            // 重置上一页的视图
            Fragment fragment = mPagerAdapter.getItem(mPreIndex);
            if (fragment != null && (fragment instanceof MediaPreviewSubFragment) && fragment.isAdded()) {
                ((MediaPreviewSubFragment) fragment).resetView();
            }
            mPreIndex = position;
        }

    }

    @Override
    public void onMediaPreviewItemClick(Item item) {
        // Tapping a strip item scrolls the pager to that item's page, and the page-change handler
        // then updates the check view.
        int index = mData.indexOf(item);
        mPhotoViewPager.setCurrentItem(index, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CROP) {
            // 裁剪后，原图路径为null，原来选中的项和地址都需要刷新
            if (resultCode != Activity.RESULT_OK) return;

            int position = mPhotoViewPager.getCurrentItem();
            // 被更新的Item
            Item oldItem = mData.get(position);
            // The selected state and selection index are read while oldItem still has its old uri
            // and path.
            boolean selected = mSelectedCollection.isSelected(oldItem);
            // Item下标
            int selectedPosition = mSelectedCollection.getItems().indexOf(oldItem);

            // 更新被裁切的Item
            oldItem.uri = data.getData();
            oldItem.path = null;
            // 更新fragment
            ((MediaPreviewSubFragment) mPagerAdapter.getItem(position)).refreshData();

            // 更新已选择
            if (selected) {
                // 更新底部已选择列表
                mSelectedCollection.getItem(selectedPosition).uri = data.getData();
                mSelectedCollection.getItem(selectedPosition).path = null;
                mSelectedAdapter.notifyItemChanged(selectedPosition);
            } else {
                // A cropped item that was not selected is selected now, if the collection accepts
                // it.
                if (assertAddSelection(oldItem)) {
                    mSelectedCollection.add(oldItem);
                    mSelectedAdapter.insertItem(oldItem);
                    mCheckView.setCheckedNum(mSelectedCollection.checkedNumOf(oldItem));
                }
            }

        } else if (requestCode == REQUEST_CODE_CAPTURE) {
            if (resultCode != Activity.RESULT_OK) {
                // 预览图片为空，则关闭页面
                if (ValidateUtil.isEmpty(mData)) {
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            onBackPressed();
                        }
                    });
                }
                return;
            }
            // 影像路径
            String videoPath = data.getStringExtra(EXTRA_SINGLE_CAPTURE);
            // The returned path becomes a new JPEG item. It is appended to mData, and all
            // fragments are rebuilt from mData and handed to the adapter.
            Item item = new Item(Uri.fromFile(new File(videoPath)), MimeType.JPEG, videoPath);
            mData.add(item);
            List<Fragment> fragmentList = new ArrayList<>();
            for (Item item2 : mData) {
                fragmentList.add(MediaPreviewSubFragment.newInstance(item2));
            }
            mPagerAdapter.setNewData(null, fragmentList);
            int position = mData.indexOf(item);
            mPhotoViewPager.setCurrentItem(position, false);
            // Points at the new page. For example, a third photo lands at position 2 and mPreIndex
            // becomes 2.
            mPreIndex = position;

            // Added without another assertAddSelection call, because that check ran before the
            // camera was opened.
            mSelectedCollection.add(item);
            mSelectedAdapter.insertItem(item);
            mSelectedAdapter.updateItemSelected(item);
            mCheckView.setCheckedNum(mSelectedCollection.checkedNumOf(item));
        }
        // Runs after a successful crop or capture, and for any other request code.
        updateBottomLayout();
    }

    /**
     * 发送返回信息
     *
     * @param apply 是否确认选择
     */
    private void sendBackResult(boolean apply) {
        // In capture mode, applying returns RESULT_OK with the selection as strings under
        // "extra_result_selection", and backing out returns RESULT_CANCELED. Otherwise the result
        // is always RESULT_OK with the selection Bundle and the apply flag, which the caller must
        // read to tell apply from back.
        if (SelectionSpec.getInstance().capture) {
            if (apply) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("extra_result_selection", (ArrayList<String>) mSelectedCollection.asListOfString());
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_RESULT_BUNDLE, mSelectedCollection.getDataWithBundle());
            intent.putExtra(EXTRA_RESULT_APPLY, apply);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
