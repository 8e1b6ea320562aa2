/*
 * Full-screen preview where the user pages through pictures, selects up to a limit, crops one, or
 * adds photos from the camera, then hands the selection back. Picture paths come from a list
 * passed through MediaConstants.picList, and the selection lives in the shared Selection
 * singleton, which both the check box and the bottom thumbnail strip read and write. When the
 * snapping pager settles, the shown page's tag sets currentAttachIndex and the check box and strip
 * are refreshed; the edit and select actions then act on that page. Crop and camera results come
 * back through onActivityResult and update the list, the selection and both adapters.
 */
package net.quatenex.netstudy.media.preview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.media.PicturePick;
import net.quatenex.netstudy.media.R;
import net.quatenex.netstudy.media.camera.activity.MediaCameraActivity;
import net.quatenex.netstudy.media.common.MediaConstants;
import net.quatenex.netstudy.media.common.MediaUriUtil;
import net.quatenex.netstudy.media.crop.CropActivity;
import net.quatenex.netstudy.media.pick.CheckView;
import net.quatenex.netstudy.media.preview.gallery.GalleryRecyclerView;
import net.quatenex.netstudy.media.seletion.SelectedNode;
import net.quatenex.netstudy.media.seletion.Selection;
import net.quatenex.netstudy.media.utils.MediaToast;

public class PreviewActivity extends AppCompatActivity implements BottomScrollListener {

    /**
     * After init this is the same list object the card adapter holds, and adds and replacements go
     * into it in place, so it must not be reassigned afterwards.
     */
    private List<String> mList = new ArrayList<>();
    private PagerSnapHelper mCardScaleHelper;
    private RecyclerView bottomRv;
    private ImageView mIvBack;
    private CheckView mCbSelect;
    private SelectAdapter selectAdapter;
    private TextView btnEdit, tvDone;
    private ImageButton ibCapture;
    private GalleryRecyclerView galleryRecyclerView;
    private CardAdapter cardAdapter;
    /**
     * 2 (the default when the extra is missing) shows the capture button and opens the camera at
     * once; the static launcher passes 1.
     */
    private int intentType = 0;
    /**
     * currentAttachIndex is the mList index of the page now shown and stays -1 until a page first
     * becomes current; currentIndexPre is the requested start page and maxCount the selection
     * limit.
     */
    private int currentAttachIndex = -1, currentIndexPre, maxCount;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tablets are locked to landscape and phones to portrait, requested before the layout is
        // set.
        if (UiUtil.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kh_media_activity_preview);
        intentType = getIntent().getIntExtra("intent_flag", 2);
        currentIndexPre = getIntent().getIntExtra("extra_item", -1);
        maxCount = getIntent().getIntExtra("maxCount", 20);
        // Falls back to an empty list when no reference was handed over or its list is already
        // gone; otherwise edits made here land in the caller's own list object.
        if (MediaConstants.picList != null && MediaConstants.picList.get() != null) {
            mList = MediaConstants.picList.get();
        } else {
            mList = new ArrayList<>();
        }
        init();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key returns RESULT_OK with no data, the same as the back icon, so no
        // selection extra reaches the caller this way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK);
            finish();
            return true;
        } else return super.onKeyDown(keyCode, event);
    }

    private void init() {
        mIvBack = findViewById(R.id.iv_back);
        btnEdit = findViewById(R.id.tv_edit);
        tvDone = findViewById(R.id.tv_apply);
        ibCapture = findViewById(R.id.ib_capture);
        ibCapture.setVisibility(intentType == 2 ? View.VISIBLE : View.GONE);
        ibCapture.setOnClickListener(view -> {
            // The camera is refused once the selection already holds maxCount entries, because the
            // photo it returns is selected automatically.
            if (Selection.getInstance().getSelectedMap().size() >= maxCount) {
                MediaToast.showToast(PreviewActivity.this,
                        String.format("本次最多能够选择%s张图片", maxCount));
                return;
            }
            startCamera();
        });
        mIvBack.setOnClickListener(view -> {
            setResult(Activity.RESULT_OK);
            finish();
        });
        tvDone.setOnClickListener(view -> {
            // The selection from Selection.getSelectArray is returned under the "media_selection"
            // key; the button is only enabled while something is selected (see updateDoneBtn).
            ArrayList uriList = Selection.getInstance().getSelectArray();
            Intent intent = new Intent();


            intent.putExtra("media_selection", uriList);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
        btnEdit.setOnClickListener(view -> {
            // Nothing happens until a page has become current.
            if (currentAttachIndex < 0) return;
            // The crop result comes back in onActivityResult under CODE_CROP and replaces this
            // page's path.
            CropActivity.startCrop(PreviewActivity.this, MediaUriUtil.path2Uri(mList.get(currentAttachIndex)), null, MediaConstants.CODE_CROP);
        });
        mCbSelect = findViewById(R.id.checkbox);
        mCbSelect.setVisibility(View.VISIBLE);
        mCbSelect.setOnClickListener((v) -> {
            if (currentAttachIndex < 0) return;
            // Selection is keyed by path, so the check box toggles the current page's path in or
            // out.
            if (!Selection.getInstance().getSelectedMap().containsKey(mList.get(currentAttachIndex))) {
                if (Selection.getInstance().getSelectedMap().size() >= maxCount) {
                    MediaToast.showToast(PreviewActivity.this, String.format("本次最多能够选择%s张图片", maxCount));
                    return;
                }
                Selection.getInstance().add(mList.get(currentAttachIndex), currentAttachIndex);
                // The new entry's number is the map size after adding, e.g. the third pick shows
                // 3.
                mCbSelect.setCheckedNum(Selection.getInstance().getSelectedMap().size());
            } else {
                Selection.getInstance().remove(mList.get(currentAttachIndex));
                // Integer.MIN_VALUE is also what setCurrentPage shows for a page that is not
                // selected.
                mCbSelect.setCheckedNum(Integer.MIN_VALUE);
            }
            updateDoneBtn();
            updateBottom();
        });
        galleryRecyclerView = findViewById(R.id.galleryRecyclerView);
        cardAdapter = new CardAdapter(mList);
        galleryRecyclerView.setAdapter(cardAdapter);
        mCardScaleHelper = new PagerSnapHelper();
        // The snap helper makes the pager stop on one whole page; its findSnapView below names
        // that page.
        mCardScaleHelper.attachToRecyclerView(galleryRecyclerView);
        // A negative start index, the default -1, leaves the pager at its first page.
        if (currentIndexPre >= 0) {
            galleryRecyclerView.scrollToPosition(currentIndexPre);
        }
        galleryRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // A page that attaches while the gallery is at rest becomes the current one. Its
                // tag is its index in mList.
                if (galleryRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) return;
                setCurrentPage(view);
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {

            }
        });
        galleryRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only a settled scroll changes the current page, so pages passing by mid-fling
                // are ignored.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
                View snapView = mCardScaleHelper.findSnapView(recyclerView.getLayoutManager());
                if (snapView != null) setCurrentPage(snapView);
            }
        });
        bottomRv = findViewById(R.id.rv_bottom);
        bottomRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectAdapter = new SelectAdapter(this);
        selectAdapter.setListener(this);
        selectAdapter.setDataList(Selection.getInstance().toArray());
        bottomRv.setAdapter(selectAdapter);
        updateDoneBtn();
        // The camera-first mode opens the camera straight away; if that is cancelled while the
        // list is empty, onActivityResult closes this screen as well.
        if (intentType == 2) {
            startCamera();
        }
    }

    /**
     * Launches in plain preview mode (flag 1, no capture button) starting at index. The list
     * travels as a weak reference in a static field rather than in the intent, so if the caller
     * drops its own reference before onCreate reads it, the screen opens empty.
     */
    public static void startPreviewActivityForResult(Activity activity, int index, ArrayList<String> picList, int maxCount, int requestCode) {
        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putExtra("intent_flag", 1);
        intent.putExtra("extra_item", index);
        intent.putExtra("maxCount", maxCount);
        MediaConstants.picList = new WeakReference<>(picList);
        activity.startActivityForResult(intent, requestCode);
    }

    private void setCurrentPage(View view) {
        // The tag is the adapter position CardAdapter set when binding, which is the page's index
        // in mList.
        currentAttachIndex = (int) view.getTag();
        SelectedNode node = Selection.getInstance().getSelectedMap().get(mList.get(currentAttachIndex));
        // A selected page shows its node's selection number; an unselected one shows
        // Integer.MIN_VALUE.
        mCbSelect.setCheckedNum(node == null ? Integer.MIN_VALUE : node.getSelectedIndex());
        updateBottom();
    }

    private void startCamera() {
        Intent intent = new Intent(PreviewActivity.this, MediaCameraActivity.class);
        startActivityForResult(intent, MediaConstants.CODE_PREVIEW_CAMERA);
    }

    private void updateDoneBtn() {
        int size = Selection.getInstance().getSelectedMap().size();
        // With nothing selected the button is disabled; with three selected it is enabled and its
        // label ends in （3）.
        tvDone.setEnabled(size > 0);
        tvDone.setText(String.format("完成（%1$d）", size));
        selectAdapter.notifyDataSetChanged();
    }

    private void updateBottom() {
        int size = Selection.getInstance().getSelectedMap() == null ? 0 : Selection.getInstance().getSelectedMap().size();
        // The strip is hidden when nothing is selected, then given the current page index for
        // highlighting and the nodes from Selection.toArray.
        bottomRv.setVisibility(size < 1 ? View.GONE : View.VISIBLE);
        selectAdapter.setCurrentAttachIndex(currentAttachIndex);
        selectAdapter.setDataList(Selection.getInstance().toArray());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == MediaConstants.CODE_CROP) {
            if (resultCode != RESULT_OK) return;
            // The selection entry is re-keyed from the old path to the cropped file's path before
            // mList is updated, because the old path is read from mList here.
            Selection.getInstance().replaceKey(currentAttachIndex, mList.get(currentAttachIndex), MediaUriUtil.uri2Path(data.getData(), this));
            mList.set(currentAttachIndex, MediaUriUtil.uri2Path(data.getData(), this));
            // Only the edited page is rebound, which reloads the new file.
            cardAdapter.notifyItemChanged(currentAttachIndex);
            updateBottom();
        } else if (requestCode == MediaConstants.CODE_PREVIEW_CAMERA) {//照相界面点击确认
            if (resultCode != RESULT_OK) {
                // With the camera cancelled and nothing to preview, the screen closes; otherwise
                // it stays on the current page.
                if (mList == null || mList.size() == 0) {
                    finish();
                }
                return;
            }
            mList.add(PicturePick.obtainResultPath(data));
            // The new photo is selected with its index in mList, e.g. in a list that now holds 5
            // paths it gets index 4.
            Selection.getInstance().add(PicturePick.obtainResultPath(data), mList.size() - 1);
            cardAdapter.notifyDataSetChanged();
            // The new photo becomes current directly, then the pager jumps to it.
            currentAttachIndex = mList.size() - 1;
            galleryRecyclerView.scrollToPosition(currentAttachIndex);
            updateBottom();
            updateDoneBtn();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void scrolledPosition(int position) {
//底部选中项发生变化
        if (position > -1) bottomRv.scrollToPosition(position);
    }

    @Override
    public void onClickItem(int position) {
//底部点击项
        galleryRecyclerView.scrollToPosition(position);
    }
}
