/*
 * Lets the user crop a photo before it is handed on. The source path comes in through the "path"
 * argument and is decoded off the main thread, given the window width and height. It is then
 * passed through ABCImageProcessingUtil.changeAngleFont and shown in the CropImageView, and a
 * prompt is hidden three seconds after setup. Confirming runs ImageUtil.checkImgClear, then saves
 * the cropped area asynchronously to a new file under /temp/norletia/. onCropImageComplete
 * forwards that file's path and the still-open loading dialog to the INorletiaCropListener.
 * Closing or leaving the view cancels the pending prompt task and recycles the decoded bitmap
 * after clearing it from the view.
 */
package net.quatenex.netstudy.phone.business.norletia.detail.ui.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norletia.answer.ABCImageProcessingUtil;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseFragment;
import net.quatenex.netstudy.base.util.image.ImageCallBack;
import net.quatenex.netstudy.base.util.image.ImageUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.ImageUtils;
import net.quatenex.netstudy.common.util.ScreenUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.norletia.detail.delegate.INorletiaCropListener;

/****************************************************************
 * <p>
 * Description 裁剪
 * </p>
 ****************************************************************/
public class NorletiaCropFragment extends BaseFragment implements CropImageView.OnCropImageCompleteListener {

    @BindView(R.id.cropImageView)
    CropImageView mCropImageView;
    @BindView(R.id.promptWordView)
    TextView mPromptWordView;
    /**
     * Hides the prompt text; it is posted with a 3000 ms delay in initView and removed on close,
     * on a successful crop and in onDestroyView.
     */
    private Runnable mRunnable;
    /**
     * Main-looper handler, so the delayed runnable touches the view on the UI thread; it stays
     * null when initView exits early, which is why onDestroyView checks it.
     */
    private Handler mHandler;
    private String mImagePath;
    /**
     * Decoded source image shown in mCropImageView; on close and in onDestroyView it is recycled
     * and set to null after the view has been cleared, so the view no longer draws a recycled
     * bitmap.
     */
    private Bitmap mBitmap;
    private INorletiaCropListener mCropListener;
    /**
     * Loading dialog, replaced by a new one when loading starts and when confirming; after a
     * successful crop with a listener set, it is passed on without being dismissed here.
     */
    Dialog mDialog;

    /**
     * The path is stored under the "path" key that initView reads back.
     */
    public static NorletiaCropFragment newInstance(String path) {
        Bundle args = new Bundle();
        args.putString("path", path);
        NorletiaCropFragment fragment = new NorletiaCropFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setmCropListener(INorletiaCropListener cropListener) {
        mCropListener = cropListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ft_norletia_crop;
    }

    @Override
    protected void initView() {
        final Bundle args = getArguments();
        // Without a usable path the fragment removes itself from the back stack and returns before
        // any listener, handler or dialog is set up.
        if (args == null || ValidateUtil.isBlank(args.getString("path"))) {
            getActivity().getSupportFragmentManager().popBackStack();
            return;
        }
        mCropImageView.setOnCropImageCompleteListener(this);
        mRunnable = new Runnable() {
            @Override
            public void run() {
                mPromptWordView.setVisibility(View.GONE);
            }
        };
        mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(mRunnable, 3000);
        mImagePath = args.getString("path");
        mDialog = ToastUtil.showLoading(getContext(), "图片加载中...");
        // Decoding runs on a background thread, and the result is applied in a nested runnable on
        // the main thread because views can only be changed there.
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                mBitmap = ImageUtils.getBitmap(args.getString("path"), ScreenUtil.getWindowWidth(), ScreenUtil.getWindowHeight());
                UiUtil.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed decode closes the dialog and leaves the screen, so there is
                        // nothing to crop.
                        if (mBitmap == null) {
                            mDialog.dismiss();
                            getActivity().getSupportFragmentManager().popBackStack();
                            return;
                        }
                        mBitmap = ABCImageProcessingUtil.changeAngleFont(mBitmap);
                        mCropImageView.setImageBitmap(mBitmap);
                        mDialog.dismiss();
                    }
                });
            }
        });
    }

    @SingleClick
    @OnClick(R.id.closeView)
    public void onCloseViewClick(View v) {
        // Reached with a null view from the cancel path of onSureViewClick as well as from the
        // close button.
        mHandler.removeCallbacks(mRunnable);
        if (mBitmap != null) {
            mCropImageView.clearImage();
            mBitmap.recycle();
            mBitmap = null;
        }
        FragmentActivity activity = getActivity();
        if (activity != null)
            activity.getSupportFragmentManager().popBackStack();
    }

    @SingleClick
    @OnClick(R.id.rotateView)
    public void onRotateViewClick(View v) {
        mCropImageView.rotateImage(90);
    }

    @SingleClick
    @OnClick(R.id.sureView)
    public void onSureViewClick(View v) {
        mDialog = ToastUtil.showLoading(getContext(), "图片处理中...");
        // On callBack the dialog is shown and cropping starts; on cannel the screen closes as if
        // the close button had been pressed.
        ImageUtil.checkImgClear(getActivity(), mDialog, mImagePath, new ImageCallBack() {
            @Override
            public void callBack(boolean flag) {
                mDialog.show();
                cropBitmap();
            }

            @Override
            public void cannel() {
                onCloseViewClick(null);
            }
        });
    }

    /**
     * Saves to a fresh file under /temp/norletia/; the outcome arrives later in
     * onCropImageComplete, which this fragment registered for in initView.
     */
    final void cropBitmap() {
        File imgFile = net.quatenex.netstudy.common.util.FileUtil.createImageFileNoSuffix(new File(FileUtil.getAbsolutePath("/temp/norletia/")), null);
        mCropImageView.saveCroppedImageAsync(Uri.fromFile(imgFile));
    }

    @Override
    public void onCropImageComplete(CropImageView view, final CropImageView.CropResult result) {
        // Both a success flag and a non-null result Uri are required; anything else dismisses the
        // dialog and shows an error toast.
        if (result.isSuccessful() && result.getUri() != null) {
            mHandler.removeCallbacks(mRunnable);
            // With no listener the cropped file is left in place and only the dialog is closed.
            if (mCropListener == null) {
                mDialog.dismiss();
                return;
            }
            mCropListener.onCropFinished(result.getUri().getPath(), mDialog);
            // The source image is deleted in the background only when its path contains
            // "netstudy/"; for /sdcard/DCIM/a.jpg, indexOf returns -1 and the file is kept.
            // Exceptions from the deletion are ignored.
            if (mImagePath.indexOf("netstudy/") >= 0) {
                ThreadUtils.schedule(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FileUtil.deleteFile(mImagePath);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        } else {
            mDialog.dismiss();
            ToastUtil.showError(getContext(), "裁剪出错");
        }
    }

    @Override
    public void onDestroyView() {
        // The image is cleared from the view before the bitmap is recycled, and the pending prompt
        // task is dropped so it cannot reach a destroyed view.
        mCropImageView.clearImage();
        if (mHandler != null)
            mHandler.removeCallbacks(mRunnable);
        if (mBitmap != null) {
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mBitmap.recycle();
                mBitmap = null;
            }
        }
        super.onDestroyView();
    }
}
