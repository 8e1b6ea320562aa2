package net.quatenex.netstudy.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

/**
 * 功能：选择一张图片并裁剪. 由CropperUtil以CROP_IMAGE_ACTIVITY_REQUEST_CODE启动,
 * 结果以CropImage.ActivityResult放在CROP_IMAGE_EXTRA_RESULT中返回
 */
public class CropImageActivity extends Activity implements CropImageView.OnCropImageCompleteListener {
	private static final int PICK_IMAGE_REQUEST_CODE = 200;

	private CropImageView cropImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kh_app_crop_image);
		cropImageView = (CropImageView) findViewById(R.id.cropImageView);
		cropImageView.setOnCropImageCompleteListener(this);
		findViewById(R.id.cropCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.cropConfirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
				cropImageView.saveCroppedImageAsync(Uri.fromFile(out));
			}
		});
		// 第一次打开时先选择图片
		if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(Intent.createChooser(pick, "选择图片"), PICK_IMAGE_REQUEST_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_IMAGE_REQUEST_CODE) {
			return;
		}
		// 没有选择图片时等同取消
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		cropImageView.setImageUriAsync(data.getData());
	}

	@Override
	public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
		Intent intent = new Intent();
		intent.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(result.getUri(), result.getError()));
		setResult(result.isSuccessful() ? RESULT_OK : CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, intent);
		finish();
	}
}
