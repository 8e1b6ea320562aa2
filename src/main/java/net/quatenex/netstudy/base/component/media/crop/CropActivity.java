/*
 * Shows an image in a crop view and returns the cropped result to the caller. createIntent packs
 * the source Uri and an optional output Uri, initBundle reads them back, and initData loads the
 * source. Each tap on cancel, rotate or finish passes through SingleClickAspect before its static
 * body runs. Finish saves the crop asynchronously, and onCropImageComplete, which is registered
 * only between onStart and onStop, sets RESULT_OK with the saved Uri and finishes; back or cancel
 * sets RESULT_CANCELED instead.
 */
package net.quatenex.netstudy.base.component.media.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.UUID;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.R2;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.util.UriUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 裁剪
 *
 * @package net.quatenex.netstudy.base.component.media.crop
 */
public class CropActivity extends BaseActivity implements CropImageView.OnCropImageCompleteListener {

    /**
     * Extra keys shared by createIntent and initBundle; changing one side alone loses the Uri.
     */
    private static final String EXTRA_URI = "extra_uri";
    private static final String OUTPUT_URI = "output_uri";

    // join point descriptors for the click handlers routed through SingleClickAspect
    private static final JoinPoint.StaticPart CANCEL_CLICK_PART;
    private static final JoinPoint.StaticPart ROTATE_CLICK_PART;
    private static final JoinPoint.StaticPart FINISH_CLICK_PART;

    @BindView(R2.id.cropImageView)
    CropImageView mCropImageView;

    /**
     * Set in initBundle; mOutputUri may be null, in which case finishing writes to a fresh temp
     * file.
     */
    private Uri mExtraUri;
    private Uri mOutputUri;

    static {
        // Builds the three static join-point parts once per class load; each click handler pairs
        // its part with this instance and the view in Factory.makeJP.
        Factory factory = new Factory("CropActivity.java", CropActivity.class);
        CANCEL_CLICK_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onMTvCancelClicked",
                "net.quatenex.netstudy.base.component.media.crop.CropActivity", "android.view.View", "view", "", "void"),
                80);
        ROTATE_CLICK_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onMIbRotateClicked",
                "net.quatenex.netstudy.base.component.media.crop.CropActivity", "android.view.View", "view", "", "void"),
                86);
        FINISH_CLICK_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onMTvFinishClicked",
                "net.quatenex.netstudy.base.component.media.crop.CropActivity", "android.view.View", "view", "", "void"),
                92);
    }

    /**
     * extraUri is the image to crop; a null outputUri makes the finish tap pick a temp file
     * instead.
     */
    public static Intent createIntent(Context context, @NonNull Uri extraUri, @Nullable Uri outputUri) {
        Intent intent = new Intent(context, CropActivity.class);
        intent.putExtra(EXTRA_URI, extraUri);
        intent.putExtra(OUTPUT_URI, outputUri);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Orientation is requested before super.onCreate runs: landscape on pads, portrait
        // elsewhere.
        if (UiUtil.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_base_ac_crop;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mExtraUri = (Uri) bundle.getParcelable(EXTRA_URI);
        mOutputUri = (Uri) bundle.getParcelable(OUTPUT_URI);
    }

    @Override
    protected void initData() {
        // Loads asynchronously, so the view may still be empty right after this returns.
        mCropImageView.setImageUriAsync(mExtraUri);
    }

    /**
     * Cancel body: goes through onBackPressed, which records RESULT_CANCELED and finishes.
     */
    static final void onCancelClickedBody(CropActivity activity, View view, JoinPoint joinPoint) {
        activity.onBackPressed();
    }

    @SingleClick
    @OnClick(R2.id.tv_cancel)
    public void onMTvCancelClicked(View view) {
        // The cancel body runs only through SingleClickAspect.aroundJoinPoint; the closure carries
        // this, the view and the join point, and calls onCancelClickedBody if the aspect proceeds.
        try {
            JoinPoint joinPoint = Factory.makeJP(CANCEL_CLICK_PART, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, view, joinPoint};
            aspect.aroundJoinPoint(new CropActivity$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable from the aspect, checked or not, propagates unchanged.
            throw rethrow(throwable);
        }
    }

    static final void onRotateClickedBody(CropActivity activity, View view, JoinPoint joinPoint) {
        // Each tap turns the image a further 90 degrees.
        activity.mCropImageView.rotateImage(90);
    }

    @SingleClick
    @OnClick(R2.id.ib_rotate)
    public void onMIbRotateClicked(View view) {
        try {
            // Same aspect routing as cancel, using the rotate part and closure.
            JoinPoint joinPoint = Factory.makeJP(ROTATE_CLICK_PART, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, view, joinPoint};
            aspect.aroundJoinPoint(new CropActivity$AjcClosure3(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void onFinishClickedBody(CropActivity activity, View view, JoinPoint joinPoint) {
        // With no output Uri, the crop goes to a UUID-named file under FileUtil.BASE_DIR +
        // "/temp/compress". In either case the save runs asynchronously and its outcome arrives in
        // onCropImageComplete.
        if (activity.mOutputUri == null) {
            File outputDir = new File(FileUtil.BASE_DIR + "/temp/compress");//缓存文件夹
            File file = net.quatenex.netstudy.common.util.FileUtil.createImageFileNoSuffix(outputDir, UUID.randomUUID().toString());//缓存文件
            activity.mCropImageView.saveCroppedImageAsync(UriUtil.file2Uri(file));
        } else {
            activity.mCropImageView.saveCroppedImageAsync(activity.mOutputUri);
        }
    }

    @SingleClick
    @OnClick(R2.id.tv_finish)
    public void onMTvFinishClicked(View view) {
        try {
            // Same aspect routing, using the finish part and closure.
            JoinPoint joinPoint = Factory.makeJP(FINISH_CLICK_PART, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, view, joinPoint};
            aspect.aroundJoinPoint(new CropActivity$AjcClosure5(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // On error a toast is shown and the activity stays open with no result set.
        if (result.getError() != null) {
            ToastUtil.showError(this,"裁剪出错了");
            return;
        }
        setResultApply(result.getUri());
    }

    /**
     * Returns the saved image's Uri as the result Intent's data with RESULT_OK.
     */
    private void setResultApply(Uri uri) {
        Intent intent = new Intent();
        intent.setData(uri);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void setResultCancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The listener is attached only while the activity is started and removed in onStop, so a
        // save that finishes while stopped is not reported here.
        mCropImageView.setOnCropImageCompleteListener(this);
    }

    @Override
    protected void onStop() {
        mCropImageView.setOnCropImageCompleteListener(null);

        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Records RESULT_CANCELED before the default back handling runs.
        setResultCancel();
        super.onBackPressed();
    }

    // rethrows any throwable unchecked
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the throwable is thrown as-is; the RuntimeException
        // return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
