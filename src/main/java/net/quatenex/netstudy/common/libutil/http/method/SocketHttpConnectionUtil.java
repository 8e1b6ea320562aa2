/*
 * Sends HTTP GET and POST requests over a socket-based connection and returns the response as
 * text, a stream, a saved file or a content length. Each method follows the same steps: it builds
 * a SocketHttpConnection, takes an IP and port from HttpDNSUtil when one is returned, and sets a
 * Cookie header. The cookie comes from the caller or, when blank, from the local store for the
 * URL's domain. It then connects and branches on the status: 301/302 is followed by calling the
 * same method on Location, any status of 400 or above throws HttpUtilException, and 200 yields the
 * body. The JSONObject params is both input and output, since getStream and post write statusCode,
 * a non-followed location and returned cookies back into it for the caller to read.
 */
package net.quatenex.netstudy.common.libutil.http.method;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.CookieUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpDNSUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtilException;
import net.quatenex.netstudy.common.libutil.http.method.socket.SocketHttpConnection;
import net.quatenex.netstudy.common.libutil.http.method.socket.request.SocketHttpRequest;
import net.quatenex.netstudy.common.libutil.http.method.socket.response.SocketHttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocketHttpConnectionUtil {

	/**
	 * get方式发送请求，并返回相应的字符串
	 *
	 * @param url
	 *            get请求地址
	 * @param cookies
	 *            请求中的cookie，多个cookie用;分隔
	 * @param headers
	 *            未使用
	 * @param userAgent
	 *            请求中的User-Agent头信息
	 * @param appMac
	 *            请求中的App-Mac头信息
	 * @return 返回服务器响应结果
	 * @throws Exception
	 */
	@SuppressWarnings("unused")
	public static String getString(final String url, String cookies, Map<String, String> headers, final String userAgent, final String appMac) throws Exception {
		// The headers argument is never read; only cookies, user agent and app MAC are carried
		// over, with redirects followed and returned cookies requested.
		JSONObject param = new JSONObject();
		param.put("cookie", cookies);
		param.put("canReturnCookies", true);
		param.put("canRedirect", true);
		param.put("userAgent", userAgent);
		param.put("appMac", appMac);
		return getString(url, param);
	}

	/**
	 * get方式发送请求，并返回相应的字符串，出错时返回已读取的内容或null
	 *
	 * @param url
	 *            get请求地址
	 * @param params
	 *            <br/>
	 *            canReturnCookies [boolean]:可不填,默认为不需要返回Cookies,true为需要返回 <br/>
	 *            canRedirect [boolean]: 可不填,默认redirect跳转为true。 <br/>
	 *            userAgent [string]: 可不填 <br/>
	 *            appMac [string]: 可不填 <br/>
	 * @return 返回服务器响应结果
	 * @throws Exception
	 */
	public static String getString(final String url, JSONObject params) throws Exception {
		// Stays null if the stream is empty or if getStream returns null, for example when
		// redirects are disabled, since wrapping a null stream throws and lands in the catch.
		String result = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			isr = new InputStreamReader(getStream(url, params));
			br = new BufferedReader(isr);
			result = br.readLine();
			String line = null;
			while ((line = br.readLine()) != null) {
				// Lines are rejoined with "\n", so the result has no trailing newline, and "\r\n"
				// line endings come back as "\n".
				result = result + "\n" + line;
			}
		} catch (Exception e) {
			// Any failure during reading is swallowed, and the text read so far (or null) is
			// returned instead of an exception.
			if (br != null) {
				try {
					br.close();
				} catch (Exception e1) {
				}
			}
		}
		return result;
	}

	/**
	 * get方式发送请求，根据文件url返回本地存储地址
	 *
	 * @param url
	 *            get请求地址
	 * @param filePath
	 *            本地存储地址
	 * @return 返回本地存储地址，外部存储不可用时返回null
	 * @throws IOException
	 */
	public static String downLoadFile(final String url, String filePath) throws IOException {
		String localPath = null;
		InputStream is = null;
		FileOutputStream os = null;
		SocketHttpConnection conn = null;
		try {
			// When external storage is not mounted, nothing is requested and null is returned.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// Relative paths are prefixed with FileUtil.BASE_DIR with no separator added, so
				// "a.png" becomes BASE_DIR + "a.png", while a path already starting with BASE_DIR
				// is kept as is.
				String filePathReal = filePath.startsWith(FileUtil.BASE_DIR) ? filePath : FileUtil.BASE_DIR + filePath;
				conn = new SocketHttpConnection(url);
				URL ipUrl = HttpDNSUtil.getIpAndPort(url);
				if (ipUrl != null) {
					conn.setIp(ipUrl.getHost());
					conn.setPort(ipUrl.getPort());
				}
				SocketHttpRequest request = conn.getRequest();
				SocketHttpResponse response = conn.getResponse();
				String cookie = CookieUtil.getAllCookies(UrlUtil.getDomain(url), ContextUtil.getApplication());
				request.setRequestProperty("Cookie", cookie);
				conn.connect();
				int responseCode = response.getResponseCode();
				// A redirect recurses with the original filePath; the prefix check above keeps the
				// final path the same either way.
				if (responseCode == 302 || responseCode == 301) {
					localPath = downLoadFile(response.getHeaderField("Location"), filePath);
				} else {
					if (responseCode >= 400) {
						throw new HttpUtilException(responseCode + "报错！", responseCode);
					}
					is = response.getBodyInputStream();
					// An existing file is deleted first, so a failed download leaves a partial
					// file in its place rather than the old one.
					File file = new File(filePathReal);
					if (file.exists()) {
						file.delete();
					}
					// Parent directories are created on demand so the FileOutputStream does not
					// fail on a new subfolder.
					File f = file.getParentFile();
					if (!f.exists()) {
						f.mkdirs();
					}
					os = new FileOutputStream(file);
					byte[] bs = new byte[1024];
					int len;
					while ((len = is.read(bs)) > 0) {
						os.write(bs, 0, len);
					}
					// Only reached after the whole body has been copied, so a non-null return
					// means the file is complete.
					localPath = file.getAbsolutePath();
				}
			}
		} catch (IOException e) {
			throw e;
		} finally {
			// Each close is guarded separately and its errors are swallowed, so an exception from
			// the request itself is the one the caller sees.
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		return localPath;
	}

	/**
	 * get方式发送请求返回结果流
	 *
	 * @param url
	 *            get请求地址
	 * @param params
	 * @return 返回结果流
	 * @throws Exception
	 */
	public static InputStream getStream(final String url, JSONObject params) throws Exception {
		InputStream is = null;
		SocketHttpConnection conn = null;
		try {
			// The opt casts throw ClassCastException if a key holds a value of another type, for
			// example canRedirect given as the string "true".
			String cookie = (String) params.opt("cookie");//可不填
			String userAgent = (String) params.opt("userAgent");//可不填
			String appMac = (String) params.opt("appMac");//可不填
			String cake = (String) params.opt("cake");//可不填
			Boolean canRedirect = (Boolean) params.opt("canRedirect");//可不填,默认redirect跳转为true。
			if (canRedirect == null) {
				canRedirect = true;
			}
			Boolean canReturnCookies = (Boolean) params.opt("canReturnCookies");
			if (canReturnCookies == null) {
				canReturnCookies = false;
			}
			conn = new SocketHttpConnection(url);
			URL ipUrl = HttpDNSUtil.getIpAndPort(url);
			if (ipUrl != null) {
				conn.setIp(ipUrl.getHost());
				conn.setPort(ipUrl.getPort());
			}
			SocketHttpRequest request = conn.getRequest();
			SocketHttpResponse response = conn.getResponse();
			//用cookie字段作为处理本地cookie的标志字段，如果为空时表示需要获取本地cookie，不为空表示用于获取自定义的cookie
			cookie = ValidateUtil.isBlank(cookie) ? CookieUtil.getAllCookies(UrlUtil.getDomain(url), ContextUtil.getApplication()) : cookie;
			request.setRequestProperty("Cookie", cookie);
			conn.setAutoRedirect(canRedirect);
			if (!ValidateUtil.isBlank(userAgent)) {
				// The user agent is sent with an "Android " prefix, so "App/1.0" goes out as
				// "Android App/1.0".
				request.setRequestProperty("User-Agent", "Android " + userAgent);
			}
			if (!ValidateUtil.isBlank(appMac)) {
				request.setRequestProperty("App-Mac", appMac);
			}
			if (!ValidateUtil.isBlank(cake)) {
				request.setRequestProperty("Cake", cake);
			}
			conn.connect();
			int responseCode = response.getResponseCode();
			String location = null;
			// Cookies are copied into params before the status is checked, so they are available
			// even when an error status is thrown below.
			if (canReturnCookies) {
				HttpURLConnectionUtil.putReturnCookies(params, response.getCookies());
			}
			// statusCode is written before the 400+ check, so a caller catching HttpUtilException
			// can still read it; on a followed redirect the last hop's code wins.
			params.put("statusCode", responseCode);
			if (responseCode == 302 || responseCode == 301) {
				if (canRedirect) {
					location = response.getHeaderField("Location");
				} else {
					// With redirects off, the target is handed back through params and the method
					// returns null rather than a stream.
					params.put("location", response.getHeaderField("Location"));
					return null;
				}
			}
			if (responseCode >= 400) {
				throw new HttpUtilException(responseCode + "报错！", responseCode);
			}
			// A status that is neither 200 nor a followed redirect, such as 204 or 304, leaves the
			// stream null.
			if (responseCode == 200) {
				is = response.getBodyInputStream();
			} else if (!ValidateUtil.isBlank(location)) {
				is = getStream(location, params);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (conn != null) {
				conn.close();
			}
		}
		return is;
	}

	/**
	 * get方式发送获取文件长度
	 *
	 * @param url
	 *            get请求地址
	 * @return 返回文件长度
	 * @throws Exception
	 */
	public static long getRemoteFileLength(final String url) throws Exception {
		// Stays -1 when the final status is neither 200 nor a redirect with a Location header.
		long length = -1;
		SocketHttpConnection conn = null;
		try {
			conn = new SocketHttpConnection(url);
			URL ipUrl = HttpDNSUtil.getIpAndPort(url);
			if (ipUrl != null) {
				conn.setIp(ipUrl.getHost());
				conn.setPort(ipUrl.getPort());
			}
			// The request is fetched but not configured, so this method sends no cookie or custom
			// headers.
			conn.getRequest();
			SocketHttpResponse response = conn.getResponse();
			conn.connect();
			int responseCode = response.getResponseCode();
			String location = null;
			if (responseCode == 302 || responseCode == 301) {
				location = response.getHeaderField("Location");
			}
			if (responseCode >= 400) {
				throw new HttpUtilException(responseCode + "报错！", responseCode);
			}
			if (responseCode == 200) {
				// A missing or non-numeric Content-Length makes parseLong throw
				// NumberFormatException, which propagates to the caller.
				length = Long.parseLong(response.getHeaderField("Content-Length"));
			} else if (!ValidateUtil.isBlank(location)) {
				length = getRemoteFileLength(location);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (conn != null) {
				conn.close();
			}
		}
		return length;
	}

	/**
	 * post方式发送请求，并返回相应的字符串
	 *
	 * @param url
	 *            post请求地址
	 * @param params
	 *            <br/>
	 *            data [String/JSONObject]:POST请求的参数对象 <br/>
	 *            String类型时作为请求体发送<br/>
	 *            JSONObject类型时:<br/>
	 *            key:data字段下参数的键值 value:data字段下参数的值 <br/>
	 *            sendType [string]: 可不填,作为sendType请求头发送<br/>
	 *            canReturnCookies [boolean]:可不填,默认为不需要返回Cookies,true为需要返回 <br/>
	 *            canRedirect [boolean]: 可不填,默认redirect跳转为true。 <br/>
	 *            userAgent [string]: 可不填,发送时加上Android前缀<br/>
	 *            appMac [string]: 可不填<br/>
	 * @return 返回服务器响应结果
	 * @throws Exception
	 */
	public static String post(String url, JSONObject params) throws Exception {
		String result = null;
		SocketHttpConnection conn = null;
		BufferedReader br = null;
		try {
			String cookie = (String) params.opt("cookie");//可不填
			String userAgent = (String) params.opt("userAgent");//可不填
			String appMac = (String) params.opt("appMac");//可不填
			String cake = (String) params.opt("cake");//可不填
			Boolean canRedirect = (Boolean) params.opt("canRedirect");//可不填,默认redirect跳转为true。
			if (canRedirect == null) {
				canRedirect = true;
			}
			Boolean canReturnCookies = (Boolean) params.opt("canReturnCookies");
			if (canReturnCookies == null) {
				canReturnCookies = false;
			}
			conn = new SocketHttpConnection(url);
			URL ipUrl = HttpDNSUtil.getIpAndPort(url);
			if (ipUrl != null) {
				conn.setIp(ipUrl.getHost());
				conn.setPort(ipUrl.getPort());
			}
			SocketHttpRequest request = conn.getRequest();
			SocketHttpResponse response = conn.getResponse();
			request.setRequestMethod("POST");

			// A String payload becomes the raw request body; otherwise it is cast to JSONObject,
			// so any other type throws ClassCastException.
			Object data = params.opt("data");
			if (data != null) {
				if (data instanceof String) {
					request.setHttpBody((String) data);
				} else {
					JSONObject jsonData = (JSONObject) data;
					Iterator<String> iterator = jsonData.keys();
					while (iterator.hasNext()) {
						String key = iterator.next();
						Object value = jsonData.opt(key);
						// Keys whose value is null are skipped and not sent at all.
						if (value == null) {
							continue;
						}
						if (value instanceof String) {
							request.setPostParams(key, (String) value);
						} else if (value instanceof File) {
							request.setPostParamsFile(key, new File[]{(File) value});
						} else if (value instanceof File[]) {
							request.setPostParamsFile(key, (File[]) value);
						} else if (value instanceof String[]) {
							request.setPostParams(key, (String[]) value);
						} else if (value instanceof JSONArray) {
							// An empty array is skipped, so that key is omitted from the request.
							JSONArray jsonArr = (JSONArray) value;
							if (jsonArr != null && jsonArr.length() > 0) {
								// Only the first element's type is checked; later elements are
								// converted with optString, so ["a", 2] is sent as {"a", "2"}.
								if (jsonArr.opt(0) instanceof String) {
									String[] paras = new String[jsonArr.length()];
									for (int index = 0; index < jsonArr.length(); index++) {
										paras[index] = jsonArr.optString(index);
									}
									request.setPostParams(key, paras);
								} else {
									throw new IOException("未知参数类型，如有需要添加完善HttpURLConnectionUtil类。key:" + key + ",value.class:" + value.getClass().getName());
								}
							}
						} else {
							throw new IOException("未知参数类型，请检查书否存在bug。key:" + key + ",value.class:" + value.getClass().getName());
						}
					}
				}
			}

			// isNull is true both for an absent key and for JSONObject.NULL, so either case sends
			// no sendType header.
			if (!params.isNull("sendType")) {
				request.setRequestProperty("sendType", params.optString("sendType"));
			}
			//用cookie字段作为处理本地cookie的标志字段，如果为空时表示需要获取本地cookie，不为空表示用于获取自定义的cookie
			cookie = ValidateUtil.isBlank(cookie) ? CookieUtil.getAllCookies(UrlUtil.getDomain(url), ContextUtil.getApplication()) : cookie;
			request.setRequestProperty("Cookie", cookie);
			if (!ValidateUtil.isBlank(cake)) {
				request.setRequestProperty("Cake", cake);
			}
			conn.setAutoRedirect(canRedirect);
			if (!ValidateUtil.isBlank(userAgent)) {
				request.setRequestProperty("User-Agent", "Android " + userAgent);
			}
			if (!ValidateUtil.isBlank(appMac)) {
				request.setRequestProperty("App-Mac", appMac);
			}
			conn.connect();
			int responseCode = response.getResponseCode();
			String location = null;
			if (canReturnCookies) {
				HttpURLConnectionUtil.putReturnCookies(params, response.getCookies());
			}
			params.put("statusCode", responseCode);
			if (responseCode == 302 || responseCode == 301) {
				if (canRedirect) {
					location = response.getHeaderField("Location");
				} else {
					params.put("location", response.getHeaderField("Location"));
					return null;
				}
			}
			if (responseCode >= 400) {
				throw new HttpUtilException(responseCode + "报错！", responseCode);
			}
			// The body is read the same way as in getString, joined with "\n" and null if empty.
			if (responseCode == 200) {
				InputStreamReader isr = new InputStreamReader(response.getBodyInputStream());
				br = new BufferedReader(isr);
				result = br.readLine();
				String line = null;
				while ((line = br.readLine()) != null) {
					result = result + "\n" + line;
				}
			} else if (!ValidateUtil.isBlank(location)) {
				// The redirect is re-sent as a POST with the same params, so the data is posted
				// again to the new location and statusCode is overwritten.
				result = post(location, params);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.close();
			}
		}
		return result;
	}
}
