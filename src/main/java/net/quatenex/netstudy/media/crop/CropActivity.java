/*
 * Lets the user crop and rotate one image with CropImageView and hands the saved crop's Uri back
 * to the caller as an activity result. startCrop puts the source Uri and an optional destination
 * Uri into the Intent, and onCreate reads both and loads the source in the background. Finish
 * saves the crop in the background, either to the caller's Uri or to a new temp file. The
 * completion callback, attached only between onStart and onStop, returns RESULT_OK with that Uri.
 * Cancel and back both return RESULT_CANCELED.
 */
package net.quatenex.netstudy.media.crop;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.UUID;

import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.media.R;
import net.quatenex.netstudy.media.common.MediaFileUtil;
import net.quatenex.netstudy.media.common.MediaUriUtil;
import net.quatenex.netstudy.media.utils.MediaToast;

public class CropActivity extends AppCompatActivity implements CropImageView.OnCropImageCompleteListener {
    private static final String EXTRA_URI = "extra_uri";
    private static final String OUTPUT_URI = "output_uri";
    CropImageView mCropImageView;
    private Uri mExtraUri;
    private Uri mOutputUri;

    /**
     * reqCode comes back to the caller's onActivityResult; outputUri may be null, and then the
     * crop is written to a generated temp file.
     */
    public static void startCrop(Activity context, @NonNull Uri uri, @Nullable Uri outputUri, int reqCode) {
        Intent intent = new Intent(context, CropActivity.class);
        intent.putExtra(EXTRA_URI, uri);
        intent.putExtra(OUTPUT_URI, outputUri);
        context.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Orientation is fixed: landscape when UiUtil reports a tablet, portrait otherwise.
        if (UiUtil.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kh_media_activity_crop);
        mCropImageView = (CropImageView) findViewById(R.id.cropImageView);
        // getExtras() must be non-null, as it is when the activity is started through startCrop;
        // OUTPUT_URI reads back as null when the caller passed none.
        mExtraUri = ((Uri) getIntent().getExtras().getParcelable(EXTRA_URI));
        mOutputUri = ((Uri) getIntent().getExtras().getParcelable(OUTPUT_URI));
        mCropImageView.setImageUriAsync(mExtraUri);
    }

    /**
     * Cancel goes through onBackPressed so the caller gets RESULT_CANCELED.
     */
    public void onMTvCancelClicked(View view) {
        onBackPressed();
    }

    public void onMIbRotateClicked(View view) {
        // Each tap adds another 90 degrees, so four taps return to the starting orientation.
        mCropImageView.rotateImage(90);
    }

    public void onMTvFinishClicked(View view) {
        // With no destination from the caller, the crop goes to a new file named by a random UUID
        // under FileUtil.BASE_DIR/temp/compress, so successive crops get distinct files.
        if (mOutputUri == null) {
            File outputFile = MediaFileUtil.createImageFileNoSuffix(new File(FileUtil.BASE_DIR + "/temp/compress"), UUID.randomUUID().toString());
            mCropImageView.saveCroppedImageAsync(MediaUriUtil.file2Uri(outputFile));
        } else {
            mCropImageView.saveCroppedImageAsync(mOutputUri);
        }
    }

    @Override
    public void onCropImageComplete(CropImageView cropImageView, CropImageView.CropResult result) {
        if (result.getError() != null) {
            MediaToast.showToast(this, "裁剪出错了");
            return;
        }
        // result.getUri() is the destination Uri that was passed to the save.
        setResultApply(result.getUri());
    }

    private void setResultApply(Uri uri) {
        Intent result = new Intent();
        result.setData(uri);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    private void setResultCancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The listener is set here and cleared in onStop, so a save that completes while the
        // activity is stopped delivers no callback.
        mCropImageView.setOnCropImageCompleteListener(this);
    }

    @Override
    protected void onStop() {
        mCropImageView.setOnCropImageCompleteListener(null);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // The cancelled result is set before the default back handling runs.
        setResultCancel();
        super.onBackPressed();
    }
}
