/*
 * Shows the image whose file path arrives in the "path" extra inside a ClipViewLayout, locked to
 * portrait, and returns the clipped result to the caller. Confirm clips the bitmap, saves it
 * through FileUtil and sends the saved path back as "clipPath" with RESULT_OK. Cancel and the back
 * key close the screen without setting a result.
 */
package net.quatenex.netstudy.activity.common;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import java.io.IOException;

import net.quatenex.netstudy.activity.BaseActivity;
import net.quatenex.netstudy.common.util.FileUtil;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.common.util.photo.view.ClipViewLayout;

/**
 * 功能：图像裁剪
 */
public class ClipImageActivity extends BaseActivity {
	private ClipViewLayout clipViewLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.kh_common_clip_image);
		init();
	}

	private void init() {
		clipViewLayout = (ClipViewLayout) findViewById(R.id.clipViewLayout);
		// The caller has to pass the source image's file path under the "path" key.
		String path = getIntent().getStringExtra("path");
		clipViewLayout.setImageSrc(path);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			finish();//退出当前Activity才能回到上一个Activity
			return true;
        }
		return false;
	}

	public void cancel(View view) {
		finish();
	}

	public void confirm(View view) {
		Bitmap bitmap = clipViewLayout.clip();
		String path = null;
		try {
			// If saving throws, the error is logged and path stays null, so the caller still gets
			// RESULT_OK but with a null "clipPath".
			path = FileUtil.saveBitmap(bitmap, null);
		} catch (IOException e) {
			LogUtil.error(e,ClipImageActivity.class);
		}
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		intent.putExtra("clipPath", path);
		finish();
	}

}
