/*
 * Media picker screen that shows one album's items in a grid, lets the user switch albums through
 * AlbumSpinner, pick and preview items, and return the chosen file paths in
 * EXTRA_RESULT_SELECTION. initView wires the spinner, SelectedCollection, AlbumMediaCollection and
 * adapter together. Choosing an album clears the selection and loads that album, whose items reach
 * the adapter through onAlbumMediaLoad. The cancel, album and done clicks each pass through
 * SingleClickAspect, using a prebuilt join point and a closure that calls the matching static
 * handle method. Done turns EXIF-rotated images into upright temporary JPEGs before returning
 * their paths, while the preview screen can either apply its own selection directly or send it
 * back to the grid.
 */
package net.quatenex.netstudy.base.component.media.picker.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.R2;
import net.quatenex.netstudy.base.component.media.picker.internal.entity.Album;
import net.quatenex.netstudy.base.component.media.picker.internal.entity.Item;
import net.quatenex.netstudy.base.component.media.picker.internal.entity.SelectionSpec;
import net.quatenex.netstudy.base.component.media.picker.internal.model.AlbumMediaCollection;
import net.quatenex.netstudy.base.component.media.picker.internal.model.SelectedCollection;
import net.quatenex.netstudy.base.component.media.picker.internal.utils.PathUtils;
import net.quatenex.netstudy.base.component.media.picker.ui.adapter.AlbumMediaAdapter;
import net.quatenex.netstudy.base.component.media.picker.ui.widget.AlbumSpinner;
import net.quatenex.netstudy.base.constant.BaseConstant;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.BitmapUtil;
import net.quatenex.netstudy.common.util.ImageUtils;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;
import net.quatenex.netstudy.common.widget.recyclerview.GridSpaceItemDecoration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MediaPickerActivity extends BaseActivity
        implements AlbumMediaCollection.AlbumMediaCallbacks, AlbumSpinner.AlbumSpinnerListener,
        AlbumMediaAdapter.Callback {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    private static final int REQUEST_CODE_PREVIEW = 110;
    /**
     * Static join point descriptions for the three click methods; initJoinPoints fills them once
     * when the class loads, and every click reuses them.
     */
    private static JoinPoint.StaticPart cancelClickedPart;
    private static JoinPoint.StaticPart albumClickedPart;
    private static JoinPoint.StaticPart doneClickedPart;
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R2.id.tv_done)
    TextView mTvDone;
    @BindView(R2.id.ctv_album)
    CheckedTextView mCtvAlbum;
    @BindView(R2.id.fl_empty)
    FrameLayout mFlEmpty;
    private AlbumSpinner mAlbumSpinner;
    private SelectedCollection mSelectedCollection;
    private AlbumMediaCollection mAlbumMediaCollection;
    private AlbumMediaAdapter mAlbumMediaAdapter;

    static {
        initJoinPoints();
    }

    // 为点击方法准备切面连接点
    private static void initJoinPoints() {
        // The method names and parameter types are written as strings here, so renaming a click
        // method or changing its signature does not update them.
        Factory factory = new Factory("MediaPickerActivity.java", MediaPickerActivity.class);
        cancelClickedPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onMTvCancelClicked",
                        "net.quatenex.netstudy.base.component.media.picker.ui.MediaPickerActivity", "android.view.View",
                        "view", "", "void"), 223);
        albumClickedPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onMCtvAlbumClicked",
                        "net.quatenex.netstudy.base.component.media.picker.ui.MediaPickerActivity", "android.view.View",
                        "view", "", "void"), 229);
        doneClickedPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onMTvDoneClicked",
                        "net.quatenex.netstudy.base.component.media.picker.ui.MediaPickerActivity", "android.view.View",
                        "view", "", "void"), 236);
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected ImmersionBar initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.kh_base_nav_color_white)
                .fitsSystemWindows(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return immersionBar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_base_ac_media_picker;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Orientation is fixed by device type: landscape when UiUtil.isPad is true, portrait
        // otherwise.
        boolean isPad = UiUtil.isPad();
        //设置横竖屏
        if (isPad) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // The spinner and the selection each restore their own state from savedInstanceState, and
        // onSaveInstanceState writes both of them back.
        mAlbumSpinner = new AlbumSpinner(this, savedInstanceState);
        mAlbumSpinner.setAlbumSpinnerListener(this);

        mSelectedCollection = new SelectedCollection(this);
        mSelectedCollection.onCreate(savedInstanceState);

        // onCreate must run before any load, since load uses the loader manager taken from this
        // activity, which also receives the loaded lists as the callback.
        mAlbumMediaCollection = new AlbumMediaCollection();
        mAlbumMediaCollection.onCreate(this, this);

        // Starts with no data; items arrive only once an album is selected and loaded.
        mAlbumMediaAdapter = new AlbumMediaAdapter(null, mSelectedCollection);
        mAlbumMediaAdapter.setCallback(this);

        mRecyclerView.setHasFixedSize(true);
        // The column count and the spacing decoration both read SelectionSpec.spanCount, so the
        // gaps match the grid.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this,
                SelectionSpec.getInstance().spanCount));
        mRecyclerView.addItemDecoration(new GridSpaceItemDecoration(
                SelectionSpec.getInstance().spanCount,
                UiUtil.getDimension(R.dimen.kh_base_media_item_space),
                true));
        mRecyclerView.setAdapter(mAlbumMediaAdapter);
        // Sets the done button's first text and enabled state from the selection count, which may
        // have been restored.
        updateDoneBtn();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mAlbumSpinner.onSaveInstanceState(outState);
        mSelectedCollection.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAlbumSpinner.onDestroy();
        mAlbumMediaCollection.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back counts as cancel, so the caller receives RESULT_CANCELED with no data.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onAlbumSelected(Album target) {
        mCtvAlbum.setText(target.getDisplayName(this));
        // Any album change empties the selection first, so picks never carry over from one album
        // to another.
        mSelectedCollection.clear();
        updateDoneBtn();
        // An empty album shows the placeholder and starts no load; the adapter keeps its earlier
        // items, hidden behind the gone grid.
        if (target.isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
            mFlEmpty.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mFlEmpty.setVisibility(View.GONE);
            mAlbumMediaCollection.load(target);
        }
    }

    @Override
    public void onAlbumSpinnerDismiss() {
        mCtvAlbum.setChecked(false);
    }

    @Override
    public void onAlbumMediaLoad(List<Item> cursor) {
        mAlbumMediaAdapter.setNewData(cursor);
    }

    @Override
    public void onAlbumMediaReset() {
        // A loader reset empties the grid by giving the adapter null.
        mAlbumMediaAdapter.setNewData(null);
    }

    @Override
    public void onMediaCheckStateChange(Item item, int position) {
        updateDoneBtn();
    }

    @Override
    public void onMediaClick(Item target, int position) {
        // The preview receives the clicked item, every item in the current grid and the current
        // selection as a bundle; its answer comes back in onActivityResult under
        // REQUEST_CODE_PREVIEW.
        Intent intent = MediaPreviewActivity.createIntent(this,
                target,
                mAlbumMediaAdapter.getData(),
                mSelectedCollection.getDataWithBundle());
        startActivityForResult(intent, REQUEST_CODE_PREVIEW);
    }

    private void updateDoneBtn() {
        int selectedCount = mSelectedCollection.count();

        // With 0 items selected the button is disabled and its apply text is formatted with 0;
        // with 3 selected it is enabled and the text carries 3.
        mTvDone.setEnabled(selectedCount > 0);
        mTvDone.setText(getString(R.string.kh_base_button_apply, selectedCount));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored for every request, leaving the selection and
        // the grid unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_PREVIEW) {
            // These keys are read as literal strings, so the sending screen has to use the same
            // ones; a missing collection type reads as 0 and a missing apply flag as false.
            Bundle resultBundle = data.getBundleExtra("extra_result_bundle");
            ArrayList<Item> selectedAllItems = resultBundle.getParcelableArrayList("state_selection");
            int collectionType = resultBundle.getInt("state_collection_type", 0);
            boolean apply = data.getBooleanExtra("extra_result_apply", false);
            // Applying from the preview finishes this screen at once, turning each item's content
            // URI into a path through PathUtils; unlike the done button, no EXIF rotation happens
            // on this path.
            if (apply) {
                Intent result = new Intent();
                ArrayList<String> selectedPaths = new ArrayList<>();
                // A null selection list still returns RESULT_OK, with an empty path list.
                if (selectedAllItems != null) {
                    for (Item item : selectedAllItems) {
                        selectedPaths.add(PathUtils.getPath(this, item.getContentUri()));
                    }
                }
                result.putStringArrayListExtra(EXTRA_RESULT_SELECTION, selectedPaths);
                setResult(RESULT_OK, result);
                finish();
            } else {
                // The grid is restored from a weakly held list that may already be gone, in which
                // case the adapter keeps its current data; the reference is cleared afterwards.
                ArrayList<Item> oldItems = (ArrayList<Item>) BaseConstant.weakAlbumList.get();
                // Otherwise the preview's selection replaces the local one, so items checked or
                // unchecked in the preview show that state here.
                mSelectedCollection.overwrite(selectedAllItems, collectionType);
                if (oldItems != null) {
                    mAlbumMediaAdapter.setNewData(oldItems);
                }
                BaseConstant.weakAlbumList.clear();

                updateDoneBtn();
            }
        }
    }

    /**
     * Runs only when the aspect invokes MediaPickerActivity$AjcClosure1; it goes through
     * onBackPressed, so cancel also returns RESULT_CANCELED.
     */
    static final void handleCancelClicked(MediaPickerActivity activity, View view, JoinPoint point) {
        activity.onBackPressed();
    }

    @SingleClick
    @OnClick(R2.id.tv_cancel)
    public void onMTvCancelClicked(View view) {
        // Builds the join point for this click and packs activity, view and join point into the
        // state array in the order the closure reads them; the handler runs only if
        // SingleClickAspect calls the closure from aroundJoinPoint.
        try {
            JoinPoint point = Factory.makeJP(cancelClickedPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = {this, view, point};
            aspect.aroundJoinPoint(new MediaPickerActivity$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable from the aspect, checked or not, is rethrown unchanged.
            throw rethrow(throwable);
        }
    }

    static final void handleAlbumClicked(MediaPickerActivity activity, View view, JoinPoint point) {
        // The checked state marks the spinner as open, and onAlbumSpinnerDismiss clears it again.
        activity.mCtvAlbum.setChecked(true);
        activity.mAlbumSpinner.show(activity.mCtvAlbum);
    }

    @SingleClick
    @OnClick(R2.id.ctv_album)
    public void onMCtvAlbumClicked(View view) {
        // Same pattern as the cancel click, using albumClickedPart and the closure that calls
        // handleAlbumClicked.
        try {
            JoinPoint point = Factory.makeJP(albumClickedPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = {this, view, point};
            aspect.aroundJoinPoint(new MediaPickerActivity$AjcClosure3(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void handleDoneClicked(MediaPickerActivity activity, View view, JoinPoint point) {
        Intent result = new Intent();

        // 按EXIF方向信息把带旋转的图片转正
        ArrayList<String> selectPaths = (ArrayList<String>) activity.mSelectedCollection.asListOfString();// 原图
        // When the selection is empty, nothing is rotated and the list is returned as it is.
        if (!ValidateUtil.isEmpty(selectPaths)) {
            // The try covers the whole loop, so an IOException stops processing: later paths stay
            // as the originals and the result is still returned.
            try {
                for (int i = 0; i < selectPaths.size(); i++) {
                    String path = selectPaths.get(i);
                    // Blank entries are left in place, untouched.
                    if (ValidateUtil.isBlank(path)) {
                        continue;
                    }

                    // 获取图像旋转信息
                    ExifInterface exif = new ExifInterface(path);
                    int degree = 0;
                    int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
                    // Only the three pure rotations set a degree, for example
                    // ORIENTATION_ROTATE_90 gives 90; normal, missing or mirrored orientations
                    // leave 0 and keep the original path.
                    switch (ori) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            degree = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            degree = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            degree = 270;
                            break;
                    }

                    // The rotated bitmap is written to a new temporary JPEG in the cache directory
                    // whose name starts with rotate_ and the index, and its absolute path replaces
                    // the original at the same index, so the order still matches the selection.
                    if (degree > 0) {
                        File file = new File(path);
                        // 先缩小图片再旋转
                        Bitmap bitmap = ImageUtils.getBitmap(file, 1200, 1200);
                        bitmap = BitmapUtil.rotateAndCropBitmap(bitmap, degree, 0, 0, bitmap
                                .getWidth(), bitmap.getHeight(), true);

                        //创建临时文件
                        File rotate = File.createTempFile("rotate_" + i, ".jpg", activity.getCacheDir());
                        ImageUtils.save(bitmap, rotate, Bitmap.CompressFormat.JPEG, true);
                        selectPaths.set(i, rotate.getAbsolutePath());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The returned list can mix original and rotated paths, one per selected entry, in
        // selection order.
        result.putStringArrayListExtra(EXTRA_RESULT_SELECTION, selectPaths);
        activity.setResult(RESULT_OK, result);
        activity.finish();
    }

    @SingleClick
    @OnClick(R2.id.tv_done)
    public void onMTvDoneClicked(View view) {
        try {
            // Same pattern as the cancel click, using doneClickedPart and the closure that calls
            // handleDoneClicked.
            JoinPoint point = Factory.makeJP(doneClickedPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = {this, view, point};
            aspect.aroundJoinPoint(new MediaPickerActivity$AjcClosure5(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // 不声明地重新抛出任意异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Throws the given throwable itself: the cast to T is erased at runtime, so checked
        // exceptions pass out without being wrapped or declared. The RuntimeException return type
        // only lets callers write throw rethrow(...), and the method never returns.
        throw (T) thrown;
    }
}
