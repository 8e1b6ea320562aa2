/*
 * Turns a list of local pictures into uploads on Qiniu cloud storage. Each picture is optionally
 * compressed, given a fresh remote path built from a format containing <UUID> and <extName>, and
 * then sent with a per-path token from the server's token endpoint. The compress entry points hand
 * their results to qiniuPicUpload, which fetches tokens on a worker thread, switches to the main
 * thread and calls qiniuUploadUrl once per file. All uploads share one lazily built UploadManager
 * and one static cancellation flag, and upload results are posted to the main thread. Pictures and
 * remote paths are paired by list index throughout.
 */
package net.quatenex.netstudy.base.util.business.exer;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import net.quatenex.netstudy.base.component.toast.LoadingUtil;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.ImageUtil;
import net.quatenex.netstudy.common.util.ImageUtils;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.media.compress.ImageCompressCallBack;
import net.quatenex.netstudy.media.compress.LubanCompressUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CardExerPicUploadUtil {

	/**
	 * Every upload's cancellation signal returns this field; it is volatile so a value written on
	 * one thread is seen when the SDK polls it from another.
	 */
	private static volatile boolean isCancelled;
	/**
	 * getQiniuToken fills this with the server's "tokenMap" object, or null when the reply is
	 * blank; qiniuPicUpload parses its own map and uses this field only in its log messages.
	 */
	private static JSONObject tokenMap = null;
	/**
	 * Created on the first qiniuUploadUrl call and reused afterwards, so that first call fixes its
	 * configuration.
	 */
	private static UploadManager uploadManager;

	/**
	 * Clears the cached map at once, requests tokens for the given paths on a worker thread, and
	 * stores the parsed map on the main thread; until that post runs readers see null, and after a
	 * JSON error it stays null.
	 */
	public static void getQiniuToken(final Context context, final String[] pics) {
		tokenMap = null;
		ThreadUtils.schedule(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject param = new JSONObject();
					param.put("paths", pics);
					final String response = NetstudyHttpUtil.post(NetstudyUtil.getPage("/app/upload/qiniuTokenForList.htm"),
							param, context);
					UiUtil.runInMainThread(new Runnable() {
						@Override
						public void run() {
							if (ValidateUtil.isBlank(response)) {
								tokenMap = null;
							}
							else {
								try {
									tokenMap = new JSONObject(response).optJSONObject("tokenMap");
								}
								catch (JSONException e) {
									LogUtil.error("JSONException" + tokenMap);
								}
							}
						}
					});
				}
				catch (Exception e) {
					LogUtil.error(e);
				}
			}
		});
	}

	/**
	 * Uses the Luban compressor with position 0.
	 */
	public static void compressAndUpload(final Context context, final String fileNameFormat,
	                                     ArrayList<String> choosePicList, final CompressUploadDelegate<Integer> delegate) {
		lubanCompressAndUpload(context, fileNameFormat, choosePicList, 0, delegate);
	}

	// ****************** 不做压缩直接上传 ***************************
	public static void upload(Context context, final String fileNameFormat,
	                          final ArrayList<String> choosePicList, final int pos,
	                          final CompressUploadDelegate<Integer> delegate) {
		// Skips compression: the caller's own list is reported as the compressed result before any
		// paths or tokens are made, and that same list is then uploaded.
		delegate.compressSuccess(choosePicList, pos);
		final String[] pics = new String[choosePicList.size()];
		for (int i = 0; i < choosePicList.size(); i++) {
			// Each picture gets its own random name: with format "exer/<UUID>.<extName>" the
			// result is "exer/", then 32 hex digits (a UUID with its hyphens removed), then
			// ".jpg", passed through getRootFilePath; the extension is jpg whatever the source
			// file is.
			pics[i] = NetstudyUtil.getRootFilePath(
					fileNameFormat.replace("<UUID>", UUID.randomUUID().toString().replaceAll("-", "")).replace("<extName>", "jpg"));
		}
		qiniuPicUpload(context, choosePicList, pics, pos, delegate);
	}

	public static void compressAndUpload(final Context context, final String fileNameFormat,
	                                     final ArrayList<String> choosePicList, final int pos,
	                                     final CompressUploadDelegate<Integer> delegate) {

		// This variant runs behind a loading indicator and does its work on a worker thread,
		// fitting each image into 1024 x 1024 and re-encoding it as JPEG.
		LoadingUtil.getInstance(context).startLoading("图片正在处理中...");
		ThreadUtils.schedule(new Runnable() {
			@Override
			public void run() {
				final ArrayList<String> compressList = new ArrayList<>();
				final String[] pics = new String[choosePicList.size()];
				try {
					for (int i = 0; i < choosePicList.size(); i++) {
						String oldPath = choosePicList.get(i);
						// Blank, missing or zero-length entries are skipped, so compressList can
						// be shorter than choosePicList while pics keeps one slot per original
						// entry; the upload pairs them by index.
						if (!ValidateUtil.isBlank(oldPath) && new File(oldPath).exists() && new File(oldPath).length() != 0) {
							String imagePath = compressImageQuality(context, choosePicList.get(i), 1024, 1024);
							// When compression returns no path, the original file is uploaded
							// instead.
							if (!TextUtils.isEmpty(imagePath)) {
								compressList.add(imagePath);
							}
							else {
								compressList.add(oldPath);
							}
						}
					}
					for (int i = 0; i < choosePicList.size(); i++) {
						String uuid = UUID.randomUUID().toString().replaceAll("-", "");
						pics[i] = NetstudyUtil.getRootFilePath(
								fileNameFormat.replace("<UUID>", uuid).replace("<extName>", "jpg"));
					}
					// Posted to the main thread because the loading indicator, the toast and the
					// delegate are UI work.
					UiUtil.post(new Runnable() {
						@Override
						public void run() {
							LoadingUtil.getInstance(context).endLoading();
							// This return only ends the posted task; the worker still goes on to
							// qiniuPicUpload below, where an empty list produces no per-file
							// callbacks.
							if (compressList == null || compressList.isEmpty()) {
								ToastUtil.showFail(context, "图片压缩失败");
								return;
							}
							delegate.compressSuccess(compressList, pos);
						}
					});
				}
				catch (Exception e) {
					// Any exception while compressing or naming stops before the upload, closing
					// the indicator and showing a failure toast on the main thread.
					LogUtil.error(e);
					UiUtil.post(new Runnable() {
						@Override
						public void run() {
							LoadingUtil.getInstance(context).endLoading();
							ToastUtil.showFail(context, "图片压缩失败");
						}
					});
					return;
				}
				// Runs on the worker right after posting, so the upload does not wait for
				// compressSuccess to run.
				qiniuPicUpload(context, compressList, pics, pos, delegate);
			}
		});
	}

	public static void lubanCompressAndUpload(final Context context, final String fileNameFormat,
	                                          final ArrayList<String> choosePicList, final int pos,
	                                          final CompressUploadDelegate<Integer> delegate) {

		LoadingUtil.getInstance(context).startLoading("图片正在处理中...");
		final ArrayList<String> compressList = new ArrayList<>();
		final String[] pics = new String[choosePicList.size()];
		// Luban writes its output under temp/compress, and everything after compression happens in
		// the list callback.
		String cachePath = FileUtil.BASE_DIR + "/temp/compress";
		LubanCompressUtils.compressList(context, choosePicList, cachePath, new ImageCompressCallBack() {
			// Per-image results are ignored; only the whole-list result drives the upload.
			@Override
			public void onSucceed(String compressImagePath) {
			}

			@Override
			public void onListSucceed(ArrayList<String> compressImageList) {
				// Cleared first so the list holds exactly the callback's results.
				compressList.clear();
				compressList.addAll(compressImageList);
				// compressSuccess fires before remote names are generated and before the token
				// request starts.
				delegate.compressSuccess(compressList, pos);
				for (int i = 0; i < choosePicList.size(); i++) {
					String uuid = UUID.randomUUID().toString().replaceAll("-", "");
					pics[i] = NetstudyUtil.getRootFilePath(
							fileNameFormat.replace("<UUID>", uuid).replace("<extName>", "jpg"));
				}
				LoadingUtil.getInstance(context).endLoading();
				qiniuPicUpload(context, compressList, pics, pos, delegate);
			}

			@Override
			public void onFailure(String falseMsg) {
				// On failure nothing is uploaded and the delegate gets no callback.
				LoadingUtil.getInstance(context).endLoading();
				ToastUtil.showFail(context, "图片压缩失败");
			}
		});
	}

	/**
	 * Fetches tokens for all remote paths in one request with type "all", then starts one upload
	 * per local file; each failure reaches uploadError with the caller's pos.
	 */
	public static void qiniuPicUpload(final Context context, final ArrayList<String> localPicList,
	                                  final String[] urls, final int pos, final QiniuUploadDelegate<Integer> delegate) {
		ThreadUtils.schedule(new Runnable() {

			// Kept as a field of the Runnable so the nested main-thread task can read the value
			// assigned after the request.
			private String tokenResponse;

			@Override
			public void run() {
				try {
					JSONObject param = new JSONObject();
					param.put("paths", urls);
					param.put("type", "all");
					tokenResponse = NetstudyHttpUtil.post(NetstudyUtil.getPage("/app/upload/qiniuTokenForList.htm"),
							param, context);
				}
				catch (Exception e) {
					// A failed request marks every local file as failed.
					UiUtil.post(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < localPicList.size(); i++) {
								delegate.uploadError(localPicList.get(i), pos);
							}
							LogUtil.error(e);
						}
					});
					return;
				}
				UiUtil.runInMainThread(new Runnable() {
					@Override
					public void run() {
						JSONObject tokenMap = null;
						if (!ValidateUtil.isBlank(tokenResponse)) {
							try {
								tokenMap = new JSONObject(tokenResponse).optJSONObject("tokenMap");
							}
							catch (JSONException e) {
								LogUtil.error("JSONException" + CardExerPicUploadUtil.tokenMap);
							}
						}
						// A blank reply, invalid JSON or a reply without a "tokenMap" object all
						// end here.
						if (tokenMap == null) {
							for (int i = 0; i < localPicList.size(); i++) {
								delegate.uploadError(localPicList.get(i), pos);
							}
							return;
						}
						for (int i = 0; i < localPicList.size(); i++) {
							// The token is looked up by remote path, and a path absent from the
							// map yields an empty token that is still passed on; indexing urls by
							// i needs at least as many urls as local files.
							String token = tokenMap.optString(urls[i]);
							qiniuUploadUrl(localPicList.get(i), urls[i], token, pos, "", delegate, null);
						}
					}
				});
			}
		});
	}

	/**
	 * Follows the same flow as the position-based overload, but the caller chooses the token type
	 * and results go to a QiniuUploadStrDelegate with the given tag.
	 */
	public static void qiniuPicUpload(final Context context, final ArrayList<String> localPicList,
	                                  final String[] urls, final String tag, final String type,
	                                  final QiniuUploadStrDelegate delegate) {
		ThreadUtils.schedule(new Runnable() {

			private String tokenResponse;

			@Override
			public void run() {
				try {
					JSONObject param = new JSONObject();
					param.put("paths", urls);
					param.put("type", type);
					tokenResponse = NetstudyHttpUtil.post(NetstudyUtil.getPage("/app/upload/qiniuTokenForList.htm"),
							param, context);
				}
				catch (Exception e) {
					UiUtil.post(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < localPicList.size(); i++) {
								delegate.uploadError(localPicList.get(i), tag);
							}
							LogUtil.error(e);
						}
					});
					return;
				}
				UiUtil.runInMainThread(new Runnable() {
					@Override
					public void run() {
						JSONObject tokenMap = null;
						if (!ValidateUtil.isBlank(tokenResponse)) {
							try {
								tokenMap = new JSONObject(tokenResponse).optJSONObject("tokenMap");
							}
							catch (JSONException e) {
								LogUtil.error("JSONException" + CardExerPicUploadUtil.tokenMap);
							}
						}
						if (tokenMap == null) {
							for (int i = 0; i < localPicList.size(); i++) {
								delegate.uploadError(localPicList.get(i), tag);
							}
							return;
						}
						for (int i = 0; i < localPicList.size(); i++) {
							String token = tokenMap.optString(urls[i]);
							// A null position delegate makes qiniuUploadUrl route the results to
							// strDelegate.
							qiniuUploadUrl(localPicList.get(i), urls[i], token, 0, tag, null, delegate);
						}
					}
				});
			}
		});
	}

	/**
	 * Starts one Qiniu put of filePath under key url and reports the outcome on the main thread,
	 * to delegate when it is non-null and otherwise to strDelegate.
	 */
	public static void qiniuUploadUrl(final String filePath, final String url, String token, final int pos,
	                                  final String tag, final QiniuUploadDelegate delegate, final QiniuUploadStrDelegate strDelegate) {
		// Clearing the shared flag here also resumes any upload still in progress, because all of
		// them poll this one field.
		isCancelled = false;
		if (uploadManager == null) {
			// Chunks of 512 * 1024 bytes, a put threshold of 1024 * 1024 bytes, 30 s connect and
			// 60 s response timeouts, HTTPS and a fixed zone; these apply only to the first
			// manager built.
			Configuration config = new Configuration.Builder().chunkSize(512 * 1024)
					.putThreshhold(1024 * 1024).connectTimeout(30).useHttps(true).responseTimeout(60).zone(FixedZone.zone0).build();
			uploadManager = new UploadManager(config);
		}

		uploadManager.put(filePath, url, token, new UpCompletionHandler() {

			@Override
			public void complete(final String key, final ResponseInfo info, JSONObject response) {
				LogUtil.debug("zzzzzzzzzzz", " 回调成功 :" + key);
				UiUtil.post(new Runnable() {
					@Override
					public void run() {
						if (info.isOK()) {
							if (delegate != null) {
								// The reported path drops everything up to the first slash, so key
								// "root/exer/a.jpg" gives "exer/a.jpg"; a key without a slash is
								// passed whole because indexOf returns -1.
								delegate.uploadSuccess(key.substring(key.indexOf("/") + 1), "smallPath", filePath, pos);
							}
							else if (strDelegate != null) {
								strDelegate.uploadSuccess(key.substring(key.indexOf("/") + 1), "smallPath", filePath, tag);
							}
						}
						else {
							// On failure the error goes to strDelegate whenever delegate is null,
							// so callers must supply one of the two.
							if (delegate != null) {
								delegate.uploadError(filePath, pos);
							}
							else {
								strDelegate.uploadError(filePath, tag);
							}
							LogUtil.error(info.toString());
						}
					}
				});
			}
		}, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
			// The SDK polls this signal while uploading, and it returns the shared flag, so one
			// cancel stops every upload in progress.
			@Override
			public boolean isCancelled() {
				return isCancelled;
			}
		}));
	}


	/**
	 * Setting true cancels every upload polling the flag until the next qiniuUploadUrl call sets
	 * it back to false.
	 */
	private static void isCancleQiniuUpload(boolean isCancle) {
		isCancelled = isCancle;
	}


	/**
	 * Writes a copy bounded by max_size in both width and height to a new randomly named file
	 * under temp/compress and returns ImageUtil's result.
	 */
	private static String compressImage(Context context, String oldImagePath, int max_size) {
		FileUtil.getFileExt(oldImagePath);
		String path = net.quatenex.netstudy.common.util.FileUtil.createImageFileNoSuffix(new File(FileUtil.BASE_DIR + "/temp/compress"), UUID.randomUUID().toString()).getAbsolutePath();

		return ImageUtil.compressImageSize(oldImagePath, path, max_size, max_size);
	}

	/**
	 * Decodes the image scaled to the given bounds, recompresses it by quality against a 1024 *
	 * 1024 limit and saves it as JPEG to a new file under temp/compress; returns that path, or
	 * null when saving fails.
	 */
	public static String compressImageQuality(Context context, String imagePath, int max_width, int max_height) {
		FileUtil.getFileExt(imagePath);
		String path = net.quatenex.netstudy.common.util.FileUtil.createImageFileNoSuffix(new File(FileUtil.BASE_DIR + "/temp/compress"), UUID.randomUUID().toString()).getAbsolutePath();
		Bitmap bitmap = ImageUtils.getBitmap(new File(imagePath), max_width, max_height);
		bitmap = ImageUtils.compressByQuality(bitmap, 1024 * 1024, true);

		boolean isSave = ImageUtils.save(bitmap, path, Bitmap.CompressFormat.JPEG);
		if (!isSave)
			return null;
		return path;
	}

	@SuppressWarnings("unused")
	private static JSONObject doUpload(Context context, File file, String fileName) {
		JSONObject ret = null;
		try {
			JSONObject param = new JSONObject();
			param.put("file", file);
			param.put("path", fileName);
			ret = NetstudyHttpUtil.postForm(NetstudyUtil.getPage("/upload.htm"), param, context, true);
		}
		catch (Exception e) {
			LogUtil.error(e);
		}
		return ret;
	}

	public static interface CardExerPicUploadUtilDelegate {
		/**
		 * 上传成功
		 */
		void uploadSuccess(String pngPath, String imagePath, int pos, String type);

		/**
		 * 上传失败
		 */
		void uploadError(String pngPath, String imagePath, String fontAnswerStr, String type, int pos, String response);
	}

	public static interface PicUploadDelegate {
		/**
		 * 上传成功
		 */
		void uploadSuccess(String oldUrl, String localPath, String type);

		/**
		 * 上传失败
		 */
		void uploadError(String localPath, String oldUrl, String fontAnswerStr, String type, String response);
	}


	/**
	 * E carries the caller's value, such as the position; when qiniuUploadUrl reports success,
	 * path is the stored key after its first slash and suffix is always "smallPath".
	 */
	public static interface QiniuUploadDelegate<E> {
		/**
		 * 上传成功
		 */
		void uploadSuccess(String path, String suffix, String localPath, E t);

		/**
		 * 上传失败
		 */
		void uploadError(String localPath, E t);
	}

	public static interface QiniuUploadStrDelegate {
		/**
		 * 上传成功
		 */
		void uploadSuccess(String path, String suffix, String localPath, String tag);

		/**
		 * 上传失败
		 */
		void uploadError(String localPath, String tag);
	}

	/**
	 * compressSuccess receives the list that is then uploaded.
	 */
	public static interface CompressUploadDelegate<T> extends QiniuUploadDelegate<T> {
		/**
		 * 压缩
		 */
		void compressSuccess(ArrayList<String> compressList, T t);
	}
}
