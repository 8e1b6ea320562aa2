/*
 * Builds and launches one of the media screens (camera capture, gallery picker, camera preview or
 * image viewer) from an Activity or a Fragment, and reads what those screens return. Callers get
 * an instance from a with overload, chain setters that each return the same object, then call
 * pick. pick dispatches on mediaType, which defaults to the camera, to one private launcher.
 * Launchers that take a request code start through the Fragment when one was given, so the result
 * comes back to it, and otherwise through the Activity. obtainResult and obtainResultPath then
 * read the returned Intent.
 */
package net.quatenex.netstudy.media;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.media.camera.activity.MediaCameraActivity;
import net.quatenex.netstudy.media.common.MediaConstants;
import net.quatenex.netstudy.media.gallery.GalleryActivity;
import net.quatenex.netstudy.media.pick.PickerActivity;
import net.quatenex.netstudy.media.preview.PreviewActivity;
import net.quatenex.netstudy.media.seletion.Selection;

public class PicturePick {

    public static final int TYPE_CAMERA = 0;
    public static final int TYPE_SELECT = 1;
    public static final int TYPE_PREVIEW = 2;
    public static final int TYPE_CHECK = 3;


    /**
     * Held weakly so the builder does not keep the caller alive; if the caller is collected before
     * pick runs, get() returns null.
     */
    private WeakReference<Activity> activity;
    private WeakReference<Fragment> fragment;
    private int spanCount = 3;
    private int mediaType = TYPE_CAMERA;
    private int currentItem = 0;
    private int maxCount = 20;
    private int currentCount = 0;
    private boolean bottomIn = false;
    private boolean isCompress = true;
    private boolean needPreview = true;

    /**
     * Image list for TYPE_CHECK; it is only weakly held, so the caller must keep its own reference
     * until pick has run.
     */
    private WeakReference<ArrayList<String>> arrayListWeakReference;


    public PicturePick setNeedPreview(boolean needPreview) {
        this.needPreview = needPreview;
        return this;
    }

    public PicturePick setBottomIn(boolean bottomIn) {
        this.bottomIn = bottomIn;
        return this;
    }

    public PicturePick isCompress(boolean isCompress) {
        this.isCompress = isCompress;
        return this;
    }


    public PicturePick setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public PicturePick setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
        return this;
    }

    public PicturePick setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        return this;
    }

    public PicturePick setArrayListWeakReference(ArrayList<String> arrayList) {
        this.arrayListWeakReference = new WeakReference<>(arrayList);
        return this;
    }

    public PicturePick setMediaType(int mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public PicturePick setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        return this;
    }

    private PicturePick(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    private PicturePick(Fragment fragment) {
        // The Activity is taken from the Fragment at construction, so the Fragment should already
        // be attached; it is still used to build Intents and for the transition.
        this.activity = new WeakReference<Activity>(fragment.getActivity());
        this.fragment = new WeakReference<>(fragment);
    }

    /**
     * @param intent 回调结果返回
     * @return list
     */
    public static List<String> obtainResult(Intent intent) {
        // A missing result Intent yields null rather than an exception, so callers must check the
        // return value.
        if (intent == null) {
            return null;
        }
        // List form of the key; the camera screen puts a single String under the same key, which
        // obtainResultPath reads instead.
        return intent.getStringArrayListExtra("media_selection");
    }

    public static String obtainResultPath(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra("media_selection");
    }

    /**
     * @param activity get activity
     * @return PicturePick PicturePick
     */
    public static PicturePick with(Activity activity) {
        return new PicturePick(activity);
    }

    /**
     * @param fragment get fragment
     * @return PicturePick PicturePick
     */
    public static PicturePick with(Fragment fragment) {
        return new PicturePick(fragment);
    }


    /**
     * 选择入口
     *
     * @param requestCode CODE
     */
    public void pick(int requestCode) {
        // Values outside the four TYPE_ constants match no case, and nothing is launched.
        switch (mediaType) {
            case TYPE_CAMERA:
                startCamera(requestCode);
                break;
            case TYPE_SELECT:
                startPicker(requestCode);
                break;
            case TYPE_PREVIEW:
                startPreViewWithCamera(requestCode);
                break;
            case TYPE_CHECK:
                // The viewer is started without a request code, so no result comes back for this
                // type.
                startCheck();
                break;
        }
    }


    /**
     * 看图与选图
     */
    private void startCheck() {
        // Needs setArrayListWeakReference to have been called before pick; currentItem selects the
        // image shown first.
        GalleryActivity.startGalleryActivity(activity.get(), currentItem, arrayListWeakReference.get());
    }

    /**
     * 拍摄图片
     *
     * @param requestCode CODE
     */
    private void startCamera(int requestCode) {
        Intent cameraIntent = new Intent(activity.get(), MediaCameraActivity.class);
        // Starting through the Fragment routes the result to the Fragment's onActivityResult
        // instead of the Activity's.
        if (fragment != null) {
            fragment.get().startActivityForResult(cameraIntent, requestCode);
        } else {
            activity.get().startActivityForResult(cameraIntent, requestCode);
        }
    }

    /**
     * @param requestCode CODE
     */
    private void startPreViewWithCamera(int requestCode) {
        // Empties the shared picture list if it is still reachable, and re-initialises the
        // Selection singleton with maxCount before the preview opens.
        if (MediaConstants.picList != null && MediaConstants.picList.get() != null) {
            MediaConstants.picList.get().clear();
        }
        Selection.getInstance().init(maxCount);
        Intent previewIntent = new Intent(activity.get(), PreviewActivity.class);
        previewIntent.putExtra("intent_flag", 2);
        previewIntent.putExtra("maxCount", maxCount);
        if (fragment != null) {
            fragment.get().startActivityForResult(previewIntent, requestCode);
        } else {
            activity.get().startActivityForResult(previewIntent, requestCode);
        }
    }


    /**
     * 相册集合
     *
     * @param requestCode CODE
     */
    private void startPicker(int requestCode) {
        Intent intent = new Intent(activity.get(), PickerActivity.class);
        // spanCount, maxCount, bottomIn, isCompress, currentCount and needPreview reach the picker
        // only as these extras; currentItem and the image list are not sent.
        intent.putExtra("spanCount", spanCount);
        intent.putExtra("maxCount", maxCount);
        intent.putExtra("bottomIn", bottomIn);
        intent.putExtra("isCompress", isCompress);
        intent.putExtra("currentCount", currentCount);
        intent.putExtra("needPreview", needPreview);
        if (fragment != null) {
            fragment.get().startActivityForResult(intent, requestCode);
        } else {
            activity.get().startActivityForResult(intent, requestCode);
        }
        // The slide-in transition is applied right after the start call, which is when
        // overridePendingTransition takes effect; it always goes through the Activity, even when a
        // Fragment launched the picker.
        if (bottomIn) {
            activity.get().overridePendingTransition(R.anim.kh_media_bottom_in, R.anim.kh_media_silent);
        }
    }

}
