/*
 * Static helpers connect the error-question web pages to native photo capture, cropping and image
 * upload. Feature switches are kept through DataUtil and read back by canSearchQuestion and
 * canAutoCorrectImage. takePhoto starts the cropper and then takes one of two paths. It either
 * uploads the results into a caller-supplied web view, or it opens the native add-question page
 * and polls until that page has loaded before uploading there. Every result reaches the page as a
 * JavaScript call of the form fn('json'), and upload first reports a loading status, then success
 * or failure.
 */
package net.quatenex.netstudy.base.util.business;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.Base64;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.business.exer.CardExerPicUploadUtil;
import net.quatenex.netstudy.base.web.BaseWebView;
import net.quatenex.netstudy.base.web.NetstudyWebView;
import net.quatenex.netstudy.base.web.WebActivity;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.JsonUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.WebViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorQuestionUtil {

	/**
	 * Opening the camera and writing its own parameters back is the probe. Any exception makes the
	 * result false, including the NullPointerException that follows when Camera.open returns null
	 * on a device without a back-facing camera. The camera is released in every case, so the probe
	 * does not keep it locked.
	 */
	public static boolean cameraIsCanUse() {
		boolean isCanUse = true;
		Camera mCamera = null;
		try {
			mCamera = Camera.open();
			Camera.Parameters mParameters = mCamera.getParameters();
			mCamera.setParameters(mParameters);
		} catch (Exception e) {
			isCanUse = false;
		}
		if (mCamera != null) {
			try {
				mCamera.release();
			} catch (Exception e) {
				e.printStackTrace();
				return isCanUse;
			}
		}
		return isCanUse;
	}

	private static final String ERROR_CAN_SEARCH_QUESITON = "ERROR_CAN_SEARCH_QUESITON";
	private static final String ERROR_CAN_AUTO_CORRECT_IMAGE = "ERROR_CAN_AUTO_CORRECT_IMAGE";

	/**
	 * Search is off unless USER_DATA_OPEN_ERROR_MATCH is exactly "true". Past that gate, an unset
	 * stored flag counts as enabled, as does "1".
	 */
	public static boolean canSearchQuestion() {
		String openErrorMatch = DataUtil.getData("USER_DATA_OPEN_ERROR_MATCH");
		if (!"true".equals(openErrorMatch)) {
			return false;
		}
		String canSearchQuestion = DataUtil.getData(ERROR_CAN_SEARCH_QUESITON);
		return ValidateUtil.isBlank(canSearchQuestion)
				|| canSearchQuestion.equals("1");
	}

	/**
	 * rates is a comma list such as "0,1": the first entry is the search flag and the second is
	 * the auto-correct flag. Each entry is stored only when it is exactly "0" or "1", and nothing
	 * is stored when there are fewer than two entries.
	 */
	public static void setErrorStatus(String callback, String rates, BaseWebView webView) {
		String[] ar = (rates == null ? new String[0] : rates.split(","));
		if (ar.length >= 2) {
			if ("1".equals(ar[0]) || "0".equals(ar[0]))
				DataUtil.setData(ERROR_CAN_SEARCH_QUESITON, ar[0]);

			if ("1".equals(ar[1]) || "0".equals(ar[1]))
				DataUtil.setData(ERROR_CAN_AUTO_CORRECT_IMAGE, ar[1]);
		}
		// The reply reports the effective flags, not the input. For example, rates "1,0" while
		// USER_DATA_OPEN_ERROR_MATCH is not "true" answers "0,0".
		String param = (canSearchQuestion() ? "1" : "0") + "," + (canAutoCorrectImage() ? "1" : "0");
		WebViewUtil.runJavascript(webView, callback + "(\"" + param + "\")");
	}

	public static boolean canAutoCorrectImage() {
		String canAutoCorrectImage = DataUtil.getData(ERROR_CAN_AUTO_CORRECT_IMAGE);
		return ValidateUtil.isBlank(canAutoCorrectImage)
				|| canAutoCorrectImage.equals("1");
	}

	/**
	 * Because "fn" is always set here, the full takePhoto below takes its native-page branch, and
	 * the null web view is never used for uploads.
	 */
	public static void takePhoto(final String pathFormat, Context context) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("needOrigin", true);
			jsonParam.put("searchQuestion", true);
			jsonParam.put("fn",
					"window.addErrorQuestion.addPhoto");
			jsonParam.put("pathFormat", pathFormat);
			jsonParam.put("editType", 50);
			String gradeName = DataUtil.getData("error_grade_name");
	    	// The error-book grade name takes priority, and the agency grade name is the fallback.
	    	// Only the text before the first "#" is sent.
	    	if(ValidateUtil.isBlank(gradeName)){
	    		gradeName = DataUtil.getData("agency_grade_name");
	    	}
	    	if(!ValidateUtil.isBlank(gradeName)){
	    		jsonParam.put("gradeName", gradeName.split("#")[0]);
	    	}
		} catch (JSONException e) {
			LogUtil.error(e.getMessage());
		}
		ErrorQuestionUtil.takePhoto(null, jsonParam.toString(), context, null);
	}

	/**
	 * The "fn" key in jsonParamer selects the mode. When it is absent or null, the fn argument is
	 * the callback and results upload into webView. When it is present, the native add-question
	 * page opens and receives the uploads.
	 */
	public static void takePhoto(String fn, String jsonParamer,
			final Context context, final BaseWebView webView) {

		JSONObject jsonObjRoot = null;
		try {
			jsonObjRoot = JsonUtil.parseJson(jsonParamer);
		} catch (JSONException e1) {
			// Malformed JSON ends the call silently, without any callback to the page.
			return;
		}

		final boolean needOriginPhoto = jsonObjRoot.optBoolean("needOrigin");
		// The request can ask for question search, but it only happens when canSearchQuestion also
		// allows it.
		final boolean searchQuestion = jsonObjRoot.optBoolean("searchQuestion",
				false) && canSearchQuestion();
		final boolean fnIsNull = jsonObjRoot.isNull("fn");
		final String fnName = fnIsNull ? fn : jsonObjRoot.optString("fn");
		final String pathFormat = jsonObjRoot.optString("pathFormat");
		final String gradeName = jsonObjRoot.optString("gradeName");
		final int editType = jsonObjRoot.optInt("editType");
		final String subjectName = jsonObjRoot.optString("subjectName");

		ErrorQuestionCropperUtil.excute((Activity) context, false,
				searchQuestion, null, editType,  new ErrorQuestionCropperUtil.ErrorQuestionCropperUtilCallBack() {
					@Override
					public void run(String status,
							List<String> pathsOrErrorLog, boolean openDenoise) {
						JSONObject json = new JSONObject();
						// On failure the status and the cropper's error list go back to the page.
						// With a null webView, as when called from the pathFormat overload, the
						// failure is dropped.
						if (!"success".equals(status)) {
							try {
								json.put("status", status);
								json.put("msg", pathsOrErrorLog);
							} catch (Exception e) {
							}
							if (null != webView)
								WebViewUtil.runJavascript(webView,
										fnName + "('" + json.toString() + "')");
							return;
						}
						// The success list holds the original image at index 0 and the cropped
						// photo at index 1. An optional index 2 holds a file with the matched
						// question text.
						final String localOriginPath = pathsOrErrorLog.get(0);
						final String localPhotoPath = pathsOrErrorLog.get(1);
						final String localQeustionPath = pathsOrErrorLog.size() >= 3 ? pathsOrErrorLog
								.get(2) : null;
						if (fnIsNull) {
							String fileName = UUID.randomUUID().toString()
									.replaceAll("-", "");
							// pathFormat carries <UUID> and <extName> placeholders. For
							// "e/<UUID>.<extName>", the plain name becomes "e/" plus the dash-free
							// UUID plus "." plus the photo's extension.
							String localPhoto = pathFormat.replace("<UUID>",
									fileName).replace("<extName>",
									FileUtil.getFileExt(localPhotoPath));
							// The denoise name inserts "_denoise" before ".<extName>". If the
							// format has no ".<extName>", the denoise path equals the plain path.
							String localPhotoDenoise = openDenoise ? (pathFormat
									.replace(".<extName>", "_denoise.<extName>")
									.replace("<UUID>", fileName).replace(
									"<extName>",
									FileUtil.getFileExt(localPhotoPath)))
									: localPhoto;
							if (null != webView)
								upload(fnName, fileName, localPhotoDenoise,
										localPhotoPath, "photo", webView);
							// The original gets its own fresh UUID, so its remote name never
							// collides with the photo's.
							if (needOriginPhoto) {
								String originFileName = UUID.randomUUID()
										.toString().replaceAll("-", "");
								String localOrigin = pathFormat.replace(
										"<UUID>", originFileName).replace(
										"<extName>",
										FileUtil.getFileExt(localOriginPath));
								if (null != webView)
									upload(fnName, originFileName, localOrigin,
											localOriginPath, "origin", webView);
							}
						} else {// 跳转原生页面
							NavBean navBean = NavUtil
									.getNavBean("/app/error/addErrorQuestion.htm");
							String nextPage = "/app/error/addErrorQuestion.htm";
							// Each parameter is URL-decoded before UrlUtil.addParams. A decoding
							// failure returns before the page is opened.
							if (!ValidateUtil.isBlank(gradeName)) {
								try {
									nextPage = UrlUtil.addParams(nextPage, "gradeName="
											+ URLDecoder.decode(gradeName,"utf-8"));
								} catch (UnsupportedEncodingException e) {
									return;
								}
							}

							String supQeustion = null;
							String supQuestionSubjectName = null;
							if (!ValidateUtil.isBlank(localQeustionPath)) {
								try {
									nextPage = UrlUtil.addParams(nextPage, "errorCategory="
											+ URLDecoder.decode("ERRORTEXT","utf-8"));
									// The question file is parsed as JSON. optString looks up the
									// literal dotted key, not a nested field. Any read or parse
									// error aborts without navigating.
									supQeustion = FileUtil.readFileByLines(localQeustionPath);
									supQuestionSubjectName = new JSONObject(
											supQeustion).optString("norletiaQuestion.subjectName");
									if(ValidateUtil.isBlank(supQuestionSubjectName)){
										supQuestionSubjectName = subjectName;
									}
								} catch (Exception e) {
									return;
								}
							}else{
								supQuestionSubjectName = subjectName;
							}
							if (!ValidateUtil.isBlank(supQuestionSubjectName)) {
								try {
									nextPage = UrlUtil.addParams(nextPage, "subjectName="
											+ URLDecoder.decode(supQuestionSubjectName,"utf-8"));
								} catch (UnsupportedEncodingException e) {
									return;
								}
							}
							// The page opens first. The uploads happen later, from the scheduled
							// task, because the target web view does not exist until that page is
							// showing.
							PageUtil.startActivity(context, navBean, nextPage, null);

							final String supQuestionTemp = supQeustion;
							ThreadUtils.schedule(new Runnable() {
								@Override
								public void run() {
									// There are up to five attempts to find the add-question page.
									// When the current activity is not a WebActivity, no sleep
									// happens, so the remaining attempts run back to back.
									int attempts = 0;
									while (attempts++ < 5) {
										Activity currentActivity = ContextUtil.getContext().getCurrentActivity();
										if (null != currentActivity && currentActivity instanceof WebActivity) {
											WebActivity activity = (WebActivity) currentActivity;
											if ("/app/error/addErrorQuestion.htm".equals(UrlUtil.getRelativeUrl(activity.getWebView().getCurrentUrl()))) {
												final NetstudyWebView webView = activity.getWebView();
												// While the page has not loaded, the wait grows
												// quadratically: 1 s, then 4 s, then 9 s, and so on
												// up to 361 s. That is about 2470 s in total before
												// this attempt gives up.
												for (int i = 1; i < 20; i++) {

													if (webView.pageHasLoaded) {
														// 页面加载完成后再上传图片，并回调js的fn函数

														if (!ValidateUtil.isBlank(localPhotoPath)) {
															String fileName = UUID.randomUUID().toString().replaceAll("-", "");
															String localPhoto = pathFormat.replace("<UUID>", fileName).replace("<extName>", FileUtil.getFileExt(localPhotoPath));
															String localPhotoDenoise = openDenoise ? (pathFormat
																	.replace(".<extName>",
																			"_denoise.<extName>")
																	.replace("<UUID>", fileName)
																	.replace("<extName>", FileUtil.getFileExt(localPhotoPath)))
																	: localPhoto;
															upload(fnName, fileName, localPhotoDenoise, localPhotoPath, "photo", webView);
														}
														boolean suppQuestion = !ValidateUtil.isBlank(localQeustionPath);
														if (needOriginPhoto && !ValidateUtil.isBlank(localOriginPath)) {
															String originFileName = UUID.randomUUID().toString().replaceAll("-", "");
															String localOrigin = pathFormat.replace("<UUID>", originFileName).replace("<extName>", FileUtil.getFileExt(localOriginPath));
															// When a matched question exists, the original is
															// tagged "question_origin" instead of "origin". The
															// page can then tell a search capture from a plain
															// one.
															upload(fnName, originFileName, localOrigin, localOriginPath, (suppQuestion ? "question_" : "") + "origin", webView);
														}
														if (suppQuestion) {
															supportQuestion(fnName, supQuestionTemp, "question", webView);
														}
														// Returning here ends all polling once the uploads
														// and the question have been dispatched.
														return;
													} else {
														try {
															Thread.sleep(i * 1000 * i);
														} catch (InterruptedException e) {
															e.printStackTrace();
														}
													}
												}
											}
											try {
												Thread.sleep(1000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}

									}
								}

							}, 2000);
						}
					}
				});
	}

	/**
	 * The question text is Base64-encoded without line wrapping. The result then contains no
	 * quotes or newlines that could break the single-quoted JavaScript string.
	 */
	public static void supportQuestion(String fn, String question,
			String photoType, BaseWebView webView) {
		JSONObject json = new JSONObject();
		try {
			json.put("question", Base64.encodeToString(
					question.getBytes("UTF-8"), Base64.NO_WRAP));
			json.put("type", photoType);
			WebViewUtil.runJavascript(webView, fn + "('" + json.toString()
					+ "')");
		} catch (Exception e) {
			LogUtil.error(e.getMessage());
		}
	}

	/**
	 * key identifies the image on the page, and path is the target name derived from pathFormat.
	 * finalP is the local file that gets uploaded.
	 */
	public static void upload(String fn, final String key, final String path,
			final String finalP, String type, final BaseWebView webView) {
		// The loading message lets the page show a placeholder for key before any result arrives.
		JSONObject json = new JSONObject();
		try {
			json.put("key", key);
			json.put("status", "loading");
			json.put("imagePreviewPath", "");
			json.put("localPath", "");
			json.put("fileName", "");
			json.put("path", path);
			json.put("type", type);
			WebViewUtil.runJavascript(webView, fn + "('" + json.toString()
					+ "')");
		} catch (Exception e) {
			LogUtil.error(e.getMessage());
		}
		final File file = new File(finalP);
		// A missing local file is reported as a failure right away, reusing the loading object
		// with the real fields and the upload-failure message added.
		if (!file.exists()) {
			// 上传失败
			try {
				json.put("key", key);
				json.put("status", "fail");
				json.put("imagePreviewPath", "https://netstudy/" + finalP);
				json.put("localPath", finalP);
				json.put("fileName", file.getName());
				json.put("path", path);
				json.put("type", type);
				json.put("msg", "图片上传失败");
			} catch (JSONException e) {
				LogUtil.error(e.getMessage());
			}
			WebViewUtil.runJavascript(webView, fn + "('" + json.toString()
					+ "')");
			return;
		}
		ArrayList<String> localList = new ArrayList<String>();
		localList.add(file.getAbsolutePath());
		// The remote destination comes from NetstudyUtil.getRootFilePath applied to path, and one
		// file goes with one destination.
		String[] destList = new String[] { NetstudyUtil.getRootFilePath(path) };
		CardExerPicUploadUtil.qiniuPicUpload(webView.getContext(), localList,
				destList, "", "preview", new CardExerPicUploadUtil.QiniuUploadStrDelegate() {

					// returnJson is rebuilt in each callback, so a later callback never carries
					// fields from an earlier one.
					JSONObject returnJson = new JSONObject();

					@Override
					public void uploadSuccess(String remotePath, String suffix,
							String localPath, String tag) {
						try {
							returnJson = new JSONObject();
							returnJson.put("key", key);
							returnJson.put("status", "success");
							// The preview path is the local file path behind a fixed prefix, in
							// both success and failure.
							returnJson.put("imagePreviewPath", "https://netstudy/" + finalP);
							returnJson.put("localPath", finalP);
							returnJson.put("fileName", file.getName());
							returnJson.put("path", path);
							returnJson.put("type", type);
							WebViewUtil.runJavascript(webView, fn + "('" + returnJson.toString() + "')");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void uploadError(String localPath, String tag) {
						try {
							returnJson = new JSONObject();
							returnJson.put("key", key);
							returnJson.put("status", "fail");
							returnJson.put("imagePreviewPath", "https://netstudy/" + finalP);
							returnJson.put("localPath", finalP);
							returnJson.put("fileName", file.getName());
							returnJson.put("path", path);
							returnJson.put("type", type);
							returnJson.put("msg", "图片上传失败");
							WebViewUtil.runJavascript(webView, fn + "('" + returnJson.toString()
									+ "')");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * Retries an upload using the key, path, localPath and type sent back from the page. Malformed
	 * JSON yields a failure message with no key.
	 */
	public static void reupload(String fn, String jsonParamer,
			BaseWebView webView) {
		JSONObject json = new JSONObject();
		try {
			JSONObject jsonObj = JsonUtil.parseJson(jsonParamer);
			upload(fn, jsonObj.optString("key"), jsonObj.optString("path"),
					jsonObj.optString("localPath"), jsonObj.optString("type"),
					webView);
			return;
		} catch (JSONException e1) {
			try {
				json.put("status", "fail");
				json.put("msg", "图片上传失败");
			} catch (JSONException e) {
			}
		}
		WebViewUtil.runJavascript(webView, fn + "('" + json.toString() + "')");
	}

	/**
	 * The cropper runs in edit mode on the existing image at path. Only the cropped photo at index
	 * 1 is used.
	 */
	public static void editPhoto(final String fn, String jsonParamer,
			final BaseWebView webView) {
		JSONObject jsonObjRoot = null;
		try {
			jsonObjRoot = JsonUtil.parseJson(jsonParamer);
		} catch (JSONException e1) {
			return;
		}
		final String key = jsonObjRoot.optString("key");
		final String path = jsonObjRoot.optString("path");
		final String pathFormat = jsonObjRoot.optString("pathFormat");
		final int editType = jsonObjRoot.optInt("editType");
		final int denoise = jsonObjRoot.optInt("denoise");

		ErrorQuestionCropperUtil.excute((Activity) webView.getContext(), true,
				false, path, editType,new ErrorQuestionCropperUtil.ErrorQuestionCropperUtilCallBack() {
					@Override
					public void run(String status,
							List<String> pathsOrErrorLog, boolean openDenoise) {
						JSONObject json = new JSONObject();
						if (!"success".equals(status)) {
							try {
								json.put("status", status);
								json.put("msg", pathsOrErrorLog);
							} catch (Exception e) {
							}
							WebViewUtil.runJavascript(webView,
									fn + "('" + json.toString() + "')");
							return;
						}
						final String localPhotoPath = pathsOrErrorLog.get(1);
						String fileName = UUID.randomUUID().toString()
								.replaceAll("-", "");
						String localPhoto = pathFormat.replace("<UUID>",
								fileName).replace("<extName>",
								FileUtil.getFileExt(localPhotoPath));
						// Here denoising follows the request's "denoise" value (1 means on), not
						// the cropper's openDenoise flag. The denoise name gets its own UUID.
						String localPhotoDenoise = denoise == 1 ? (pathFormat
								.replace(".<extName>", "_denoise.<extName>")
								.replace("<UUID>", UUID.randomUUID().toString().replaceAll("-", ""))
								.replace("<extName>",
										FileUtil.getFileExt(localPhotoPath)))
								: localPhoto;
						// The request's key is reused rather than a new one, so the page's status
						// updates apply to the image that was edited.
						upload(fn, key, localPhotoDenoise, localPhotoPath,
								"photo", webView);
					}
				});
	}

}
