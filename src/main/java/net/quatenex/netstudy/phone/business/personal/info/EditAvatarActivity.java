/*
 * Lets the user pick an album image or take a camera photo, hands it to the system crop screen,
 * then on a scheduled Runnable writes a compressed copy and uploads both files under keys built
 * from a path template. Clicks pass through the single-click aspect by way of closures before
 * reaching startAlbum or startTakePhoto. onActivityResult chains the steps by request code: a take
 * or choose result starts the crop, and a crop result starts compression and upload. mPhotoUri and
 * mCropPath carry file locations between these callbacks, and uploadNum counts pending uploads so
 * upback finishes only after both callbacks arrive.
 */
package net.quatenex.netstudy.phone.business.personal.info;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;

import java.io.File;
import java.util.ArrayList;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.UriUtil;
import net.quatenex.netstudy.base.util.business.exer.CardExerPicUploadUtil;
import net.quatenex.netstudy.base.util.image.loader.ILoader;
import net.quatenex.netstudy.base.util.image.loader.ImageLoaderFactory;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.BitmapUtil;
import net.quatenex.netstudy.common.util.FileUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.widget.NativeHeaderView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Lets the user take or pick a photo, crops it square, compresses a copy and uploads both files.
 * It returns the uploaded paths plus a URL built from the compressed file's upload key.
 */
public class EditAvatarActivity extends BaseActivity {
	/**
	 * Intent extra with the upload path template; initView fills <timestamp> and the upload step
	 * fills <UUID> and <extName>. initView calls replace on it without a null check, so it must be
	 * supplied.
	 */
	public static final String EXTRA_PATH_FORMAT = "extra_path_format";
	/**
	 * Intent extra with the current avatar URL, loaded into mIvAvatar when the screen opens.
	 */
	public static final String EXTRA_ORIGIN_AVATAR = "extra_origin_avatar";
	@BindView(R.id.headerView)
	NativeHeaderView mHeaderView;
	@BindView(R.id.iv_avatar) ImageView mIvAvatar;
	/**
	 * Request codes that onActivityResult uses to tell camera, album and crop results apart, so
	 * each must differ.
	 */
	private static final int REQUEST_CODE_TAKE = 0x01;
	private static final int REQUEST_CODE_CHOOSE = 0x02;
	private static final int REQUEST_CODE_CROP = 0x03;
	
	/**
	 * Camera output location stored by getTakePhotoUri; it becomes the crop source when
	 * REQUEST_CODE_TAKE returns.
	 */
	private Uri mPhotoUri;
	private Uri cropUri;
	/**
	 * Absolute path of the crop output, set by getCropUri when the crop starts; afterwards it is
	 * the compression source and the first uploaded file.
	 */
	private String mCropPath;
	/**
	 * Template with <timestamp> already filled by initView, so both uploads from one visit share a
	 * timestamp.
	 */
	private String mPathFormat;

	/**
	 * Filled once by the static initializer, before any click handler builds a JoinPoint from
	 * them.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;

	static {
		ajc$preClinit();
	}

	// Static join point descriptions for the single-click aspect
	private static void ajc$preClinit() {
		Factory factory = new Factory("EditAvatarActivity.java", EditAvatarActivity.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onMGalleyClicked",
						"net.quatenex.netstudy.phone.business.personal.info.EditAvatarActivity", "android.view.View", "view", "",
						"void"), 107);
		ajc$tjp_1 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onMTakePicClicked",
						"net.quatenex.netstudy.phone.business.personal.info.EditAvatarActivity", "android.view.View", "view", "",
						"void"), 113);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.kh_phone_ac_edit_avatar;
	}

	@Override
	protected ImmersionBar initImmersionBar() {
		return ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.kh_base_nav_color_white)
                .fitsSystemWindows(true)
                .keyboardMode(WindowManager.LayoutParams.
                		SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                		WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		mPathFormat = getIntent().getStringExtra(EXTRA_PATH_FORMAT);
		// For example, "a/<timestamp>/<UUID>.<extName>" becomes "a/12345/<UUID>.<extName>" if the
		// clock reads 12345 ms, leaving the other placeholders for upload.
		mPathFormat = mPathFormat.replace("<timestamp>", System.currentTimeMillis() + "");
		mHeaderView.createBack();
		mHeaderView.createTitle("头像");
		mHeaderView.createBottomUnderline();
		Display display = getWindowManager().getDefaultDisplay();
		ViewGroup.LayoutParams params = mIvAvatar.getLayoutParams();
		// Width and height both take the display width, so the preview is a square as wide as the
		// screen.
		params.width = display.getWidth();
		params.height = display.getWidth();
		mIvAvatar.setLayoutParams(params);
		// The role only selects which default drawable is handed to the loader in the options.
		if(LoginUtil.isTeacher(this)) {
			ImageLoaderFactory.getLoader().loadNet(mIvAvatar, getIntent().getStringExtra(EXTRA_ORIGIN_AVATAR),
					new ILoader.Options(R.drawable.kh_base_default_teacher, R.drawable.kh_base_default_teacher));
		}else {
			ImageLoaderFactory.getLoader().loadNet(mIvAvatar, getIntent().getStringExtra(EXTRA_ORIGIN_AVATAR),
					new ILoader.Options(R.drawable.kh_base_default_student, R.drawable.kh_base_default_student));
		}
	}

	/**
	 * Gallery click body, called from EditAvatarActivity$AjcClosure1.run when the aspect proceeds.
	 */
	static final void onMGalleyClicked_aroundBody0(EditAvatarActivity activity, View view, JoinPoint joinPoint) {
		activity.startAlbum();
	}

	// The click body runs through the single-click aspect
	@SingleClick
	@OnClick(R.id.galley)
	public void onMGalleyClicked(View view) {
		try {
			// this, view and the join point go into state in the order the closure's run reads
			// them; the body is reached only through the closure given to aroundJoinPoint.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
			SingleClickAspect aspect = SingleClickAspect.aspectOf();
			Object[] state = new Object[]{this, view, joinPoint};
			aspect.aroundJoinPoint(new EditAvatarActivity$AjcClosure1(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			// Any throwable, checked or not, leaves unchanged by way of rethrow.
			throw rethrow(throwable);
		}
	}

	/**
	 * Take-photo click body, called from EditAvatarActivity$AjcClosure3.run when the aspect
	 * proceeds.
	 */
	static final void onMTakePicClicked_aroundBody2(EditAvatarActivity activity, View view, JoinPoint joinPoint) {
		activity.startTakePhoto();
	}
	
	@SingleClick
	@OnClick(R.id.takePic)
	public void onMTakePicClicked(View view) {
		try {
			// Same wiring as onMGalleyClicked, using ajc$tjp_1 and EditAvatarActivity$AjcClosure3.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, view);
			SingleClickAspect aspect = SingleClickAspect.aspectOf();
			Object[] state = new Object[]{this, view, joinPoint};
			aspect.aroundJoinPoint(new EditAvatarActivity$AjcClosure3(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	private void startTakePhoto() {
		// getTakePhotoUri must run before the camera opens because it stores mPhotoUri, which the
		// camera result later reads.
		PageUtil.startSystemCamera(this, getTakePhotoUri(), REQUEST_CODE_TAKE);
	}
	
	private void startAlbum() {
		PageUtil.startSystemAlbum(this, REQUEST_CODE_CHOOSE);
	}
	
	private void startCrop(Uri uri) {
		// A null source stops here with an error toast, for example a camera result when no image
		// file could be created.
		if(uri == null) {
			ToastUtil.showError(this, "图片路径为空！");
			return;
		}
		// getCropUri also sets mCropPath, which the crop result handler compresses and uploads.
		PageUtil.startSystemCrop(this, uri, getCropUri(), 1, 1, 400, 400, REQUEST_CODE_CROP);
	}
	
	public Uri getTakePhotoUri() {
		// When createImageFile returns null, mPhotoUri is not updated and null is returned.
		File f = FileUtil.createImageFile(FileUtil.getExternalDirectory(Environment.DIRECTORY_PICTURES));
		if(f != null) {
			mPhotoUri = UriUtil.file2Uri(f);
			return mPhotoUri;
		}
		return null;
	}
	
	public Uri getCropUri() {
		// Name is BASE_DIR/temp/ plus current milliseconds plus "_jpg", e.g. .../temp/12345_jpg;
		// missing parent folders are created first.
		File dir = new File(net.quatenex.netstudy.common.libutil.FileUtil.BASE_DIR + "/temp/" + System.currentTimeMillis() + "_jpg");
		if(!dir.getParentFile().exists()) {
			dir.getParentFile().mkdirs();
		}
		Uri uri = Uri.fromFile(dir);
		mCropPath = dir.getAbsolutePath();
		return uri; 
	}
	
	public String getCropPath() {
		// Builds a name the same way as getCropUri but stores nothing; it is the compressed copy's
		// target, and differs from mCropPath as long as a millisecond has passed since the crop
		// started.
		File dir = new File(net.quatenex.netstudy.common.libutil.FileUtil.BASE_DIR + "/temp/" + System.currentTimeMillis() + "_jpg");
		if(!dir.getParentFile().exists()) {
			dir.getParentFile().mkdirs();
		}
		return dir.getAbsolutePath();
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored and the screen stays as it was.
		if (resultCode != RESULT_OK) {
			return;
		}
		final ArrayList<String> result = new ArrayList<>();
	    if (requestCode == REQUEST_CODE_TAKE) {
	    	startCrop(mPhotoUri);
	    }
	    if(requestCode == REQUEST_CODE_CHOOSE) {
	    	// The album's pick arrives as the intent's data URI and goes straight to the crop.
	    	startCrop(data.getData());
	    }
	    
	    if(requestCode == REQUEST_CODE_CROP) {
	    	// Dismissed later, either by the posted error Runnable or by upback once uploads
	    	// finish.
	    	final Dialog loadingDialog = ToastUtil.showLoading(this, "图片处理中...");
	    	// Compression and upload run in a Runnable given to ThreadUtils.schedule; UI work on
	    	// its error path is posted to the main looper.
	    	ThreadUtils.schedule(new Runnable() {
				@Override
				public void run() {
					String outPath = getCropPath();
					try {
						// Reads the crop at mCropPath and writes the compressed copy to outPath;
						// any exception ends this Runnable before upload starts.
						BitmapUtil.imageSizeCompress(EditAvatarActivity.this, mCropPath, outPath, 100, 100);
					} catch (Exception e) {
						// The dismissal and toast are posted to the main looper rather than run on
						// this Runnable's thread.
						new Handler(getMainLooper()).post(new Runnable() {
							
							@Override
							public void run() {
								loadingDialog.dismiss();
								ToastUtil.showError(EditAvatarActivity.this, "图片压缩出错！");
							}
						});
						return;
					}
					//确认上传
					uploadNum = 2;
					// uploadNum is now 2, one per file; each callback decrements it, and upback
					// acts only at 0.
					final ArrayList<String> newList = new ArrayList<>();
					final ArrayList<String> list = new ArrayList<>();
					list.add(mCropPath);
					list.add(outPath);
					// Entry i names file i: the crop is "original", the compressed copy "avatar".
					String[] uuids = new String[]{"original", "avatar"};
					final String[] keys = new String[2];
					for (int i = 0; i < list.size(); i++) {
						// For example, template "a/<UUID>.<extName>" gives keys from
						// getRootFilePath("a/original.jpg") and getRootFilePath("a/avatar.jpg").
						keys[i] = NetstudyUtil.getRootFilePath(mPathFormat.replace("<UUID>", uuids[i]).replace("<extName>", "jpg"));
					}
					CardExerPicUploadUtil.qiniuPicUpload(EditAvatarActivity.this, list, keys, 0, new CardExerPicUploadUtil.QiniuUploadDelegate<Integer>() {
						@Override
						public void uploadSuccess(String inPath, String outPath, String needTheSameOutPathAsInput, Integer type) {
							uploadNum--;
							// newList reaches two entries only when both uploads succeed.
							newList.add(inPath);
							// keys[1] is the compressed file's upload key, used later to build the
							// final URL.
							upback(keys[1], loadingDialog, newList);
						}
						
						@Override
						public void uploadError(String input, Integer type) {
							// Failures still decrement, so upback runs, finds fewer than two
							// entries and shows an error.
							uploadNum--;
							upback(keys[1], loadingDialog, newList);
						}
					});
				}
			});
	    }
	}
	
	/**
	 * Returns the list under "result" with RESULT_OK and closes this screen.
	 */
	private void setResultApply(ArrayList<String> result) {
		Intent i = new Intent();
		i.putExtra("result", result);
		setResult(RESULT_OK, i);
		finish();
	}
	
	/**
	 * Pending uploads: set to 2 in the crop-result Runnable and decremented in each upload
	 * callback.
	 */
	private int uploadNum;
	private void upback(String outPath, Dialog dialog, ArrayList<String> result) {
		// Calls made before the last upload reports return early; only the final one continues.
		if(uploadNum != 0) {
			return ;
		}
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Fewer than two entries means at least one upload failed, so no result is returned and
		// the screen stays open.
		if(ValidateUtil.isEmpty(result) || result.size() < 2) {
			ToastUtil.showError(this, "图片上传出错！");
			return ;
		}
		result.add("https://uploads.example/" + outPath);
		setResultApply(result);
	}

	@Override
	protected boolean isImmersionBarEnabled() {
		return true;
	}

	// Rethrows a checked throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is unchecked and erased, so a checked throwable escapes although callers see
		// only a RuntimeException return type.
		throw (T) thrown;
	}
}
