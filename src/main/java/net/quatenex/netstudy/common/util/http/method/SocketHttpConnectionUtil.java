/*
 * Fetches HTTP resources through a socket-based connection: a GET returns text or a stream, a POST
 * sends form fields, files or a raw body, a download saves the body to external storage, and a
 * length lookup reads Content-Length. Each method builds a SocketHttpConnection and takes IP and
 * port from HttpDNSUtil when it returns one. It sets cookies, connects, then branches on the
 * status: codes of 400 and above throw HttpUtilException, 200 yields the body, and 301/302 recurse
 * on Location. The JSONObject options carry inputs (cookie, userAgent, canRedirect,
 * canReturnCookies, data, sendType) and receive outputs (statusCode, location).
 */
package net.quatenex.netstudy.common.util.http.method;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import net.quatenex.netstudy.common.util.ContextUtil;
import net.quatenex.netstudy.common.util.CookieUtil;
import net.quatenex.netstudy.common.util.FileUtil;
import net.quatenex.netstudy.common.util.UrlUtil;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.http.HttpDNSUtil;
import net.quatenex.netstudy.common.util.http.HttpUtilException;
import net.quatenex.netstudy.common.util.http.method.socket.SocketHttpConnection;
import net.quatenex.netstudy.common.util.http.method.socket.request.SocketHttpRequest;
import net.quatenex.netstudy.common.util.http.method.socket.response.SocketHttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocketHttpConnectionUtil {

	/**
	 * Convenience GET that turns its arguments into an options object with redirects and cookie
	 * return switched on, then reads the body as text through the JSON overload.
	 */
	public static String getString(String urlPath, String cookie, Map<String, String> returnCookies, String userAgent) throws Exception {
		JSONObject jsobj = new JSONObject();

		// When canReturnCookies is set, getStream fills the caller's "returnCookies" map.
		jsobj.put("cookie", cookie);
		jsobj.put("canReturnCookies", true);
		jsobj.put("canRedirect", true);
		jsobj.put("returnCookies", returnCookies);
		jsobj.put("userAgent", userAgent);
		return getString(urlPath, jsobj);
	}
	
	/**
	 * Wraps the stream from getStream and rebuilds the body line by line; an empty body leaves
	 * result null.
	 */
	public static String getString(String urlPath, JSONObject jsobj) throws Exception {
		BufferedReader reader = null;
		String result = null;

		try {
			InputStreamReader sin = new InputStreamReader(getStream(urlPath, jsobj));
			reader = new BufferedReader(sin);
			result = reader.readLine();
			String temp;
			while ((temp = reader.readLine()) != null) {
				// Lines are rejoined with '\n', so "a\r\nb\n" becomes "a\nb": line endings are
				// normalised and the final newline is dropped.
				result += '\n' + temp;
			}
		} catch (Exception e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}

		return result;
	}

	/**
	 * Saves the body of downloadUrl to destPath and returns the file's absolute path, or null when
	 * external storage is not mounted.
	 */
	public static String downLoadFile(String downloadUrl, String destPath)
			throws IOException {
		InputStream inputStream = null;
		FileOutputStream output = null;
		String destFileName = null;
		SocketHttpConnection connection = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// A path not already under FileUtil.BASE_DIR is prefixed with it, so "x.apk" becomes
			// BASE_DIR + "x.apk".
			if (!destPath.startsWith(FileUtil.BASE_DIR)) {
				destPath = FileUtil.BASE_DIR + destPath;
			}
			// Adds a __t parameter holding the current time in milliseconds, so each request URL
			// differs; a redirect target gets its own value on recursion.
			downloadUrl = UrlUtil.addParams(downloadUrl, "__t="
					+ (new Date()).getTime());
			connection = new SocketHttpConnection(downloadUrl);
			try {
				URL url2 = HttpDNSUtil.getIpAndPort(downloadUrl);
				if (url2 != null) {
					connection.setIp(url2.getHost());
					connection.setPort(url2.getPort());
				}

				SocketHttpRequest request = connection.getRequest();
				SocketHttpResponse response = connection.getResponse();

				// Sends only the cookies stored for the URL's domain; unlike getStream, no caller
				// cookie is accepted.
				request.setRequestProperty("Cookie", CookieUtil.getAllCookies(
						UrlUtil.getDomain(downloadUrl),
						ContextUtil.getContext()));
				connection.connect();
				int responseCode = response.getResponseCode();
				// A redirect recurses with the same destPath; this connection is closed by the
				// finally block once the recursive call returns.
				if (responseCode == 302 || responseCode == 301) {
					return downLoadFile(response.getHeaderField("Location"), 
							destPath);
				}
				// Only codes of 400 and above throw; any other non-redirect code, such as 204,
				// still has its body written to the file.
				if (responseCode >= 400) {
					throw new HttpUtilException(responseCode + "报错！", responseCode);
				}
				inputStream = response.getBodyInputStream();
				File file = new File(destPath);
				// The old file is deleted and missing parent directories are created before
				// writing.
				if (file.exists()) {
                    file.delete();
                }
				File parent = file.getParentFile();
				if (!parent.exists()) {
                    parent.mkdirs();
                }
				destFileName = file.getAbsolutePath();
				output = new FileOutputStream(file);
				byte buf[] = new byte[1024];
				int numread = 0;
				// Copies in 1024-byte chunks until read returns 0 or -1.
				while ((numread = inputStream.read(buf)) > 0) {
					output.write(buf, 0, numread);
				}

			} catch (IOException e) {
				throw e;
			} finally {
				// Each close has its own try, so a failing close does not skip the remaining ones.
				if (connection != null) {
					try {
						connection.close();
					} catch (Exception e) {
					}
				}
				if (output != null) {
					try {
						output.close();
					} catch (Exception e) {
					}
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception e) {
					}
				}
			}
		}
		return destFileName;
	}

	/**
	 * Opens a GET and returns the body stream for a 200 response. canRedirect defaults to true and
	 * canReturnCookies to false when absent.
	 */
	public static InputStream getStream(String urlPath, JSONObject jsobj) throws Exception {
	    String cookie = (String) jsobj.opt("cookie");
	    String userAgent = (String) jsobj.opt("userAgent");
	    Boolean canRedirect = (Boolean) jsobj.opt("canRedirect");
        canRedirect = (canRedirect == null ? true : canRedirect);
	    
	    Boolean canReturnCookies = (Boolean) jsobj.opt("canReturnCookies");
	    canReturnCookies = (canReturnCookies == null ? false : canReturnCookies);
	    
		BufferedReader reader = null;
		SocketHttpConnection connection = null;
		connection = new SocketHttpConnection(urlPath);
		try {
			URL url2 = HttpDNSUtil.getIpAndPort(urlPath);
			if (url2 != null) {
				connection.setIp(url2.getHost());
				connection.setPort(url2.getPort());
			}

			SocketHttpRequest request = connection.getRequest();
			SocketHttpResponse response = connection.getResponse();

			// A blank cookie option falls back to the cookies stored for the URL's domain.
			if(ValidateUtil.isBlank(cookie)){
				cookie = CookieUtil.getAllCookies(UrlUtil.getDomain(urlPath), ContextUtil.getContext());
			}
			request.setRequestProperty("Cookie", cookie);
			// The same canRedirect flag drives both the connection and the manual 301/302 handling
			// below.
			connection.setAutoRedirect(canRedirect);
			if(!ValidateUtil.isBlank(userAgent)){
				// The agent is prefixed, so "App/1.0" is sent as "Android App/1.0".
				request.setRequestProperty("User-Agent", "Android " + userAgent);
			}

			connection.connect();
			int responseCode = response.getResponseCode();
			
			Map<String, String> returnCookies = null;
			if(canReturnCookies){
			    returnCookies = HttpURLConnectionUtil.putReturnCookies(jsobj, response.getCookies());
            }
			
			// statusCode is written before any throw, so a caller that catches HttpUtilException
			// can still read it; on a redirect chain, each hop overwrites it with its own code.
			jsobj.put("statusCode", responseCode);
			String location = null;
			if (responseCode == 302 || responseCode == 301) {
			    // With redirects off, the target is stored under "location" and null is returned,
			    // so the caller must check that key.
			    if(!canRedirect){
			        jsobj.put("location", response.getHeaderField("Location"));
			        return null;
                }
				location = response.getHeaderField("Location");
			}
			if (responseCode >= 400) {
				throw new HttpUtilException(responseCode + "报错！", responseCode);
			}
			// Only 200 returns a stream; for example, 204, or a redirect with a blank Location,
			// falls through to return null.
			if(responseCode == 200){// 这说明获取到直连，接下去处理
				InputStream inputStream = response.getBodyInputStream();
				return inputStream;
			}else if(!ValidateUtil.isBlank(location)){
			    // Recursion reuses jsobj, so a blank cookie option is looked up again for the new
			    // domain.
			    return getStream(location, jsobj);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
			if (connection != null) {
				connection.close();
			}
		}
		return null;
	}

	/**
	 * Returns the Content-Length of the final response, following 301/302 recursively; no cookie
	 * or User-Agent is sent.
	 */
	public static long getRemoteFileLength(String downloadUrl)
			throws Exception {
		BufferedReader reader = null;
		SocketHttpConnection connection = null;
		connection = new SocketHttpConnection(downloadUrl);
		try {
			URL url2 = HttpDNSUtil.getIpAndPort(downloadUrl);
			if (url2 != null) {
				connection.setIp(url2.getHost());
				connection.setPort(url2.getPort());
			}

			connection.getRequest();
			SocketHttpResponse response = connection.getResponse();

			connection.connect();
			int responseCode = response.getResponseCode();
			String location = null;
			if (responseCode == 302 || responseCode == 301) {
				location = response.getHeaderField("Location");
			}
			if (responseCode >= 400) {
				throw new HttpUtilException(responseCode + "报错！", responseCode);
			}
			if(responseCode == 200){// 这说明获取到直连，接下去处理
				// The header is parsed directly, e.g. "1048576" gives 1048576; a missing or
				// non-numeric header throws NumberFormatException.
				return Long.parseLong(response.getHeaderField("Content-Length"));
			}else if(!ValidateUtil.isBlank(location)){
				return getRemoteFileLength(location);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
			if (connection != null) {
				connection.close();
			}
		}
		// -1 is returned for codes below 400 other than 200, and for redirects without a Location.
		return -1;
	}

	/**
	 * POSTs to urlPath and returns the body of a 200 response as text, with the same option
	 * handling, redirect and status rules as getStream.
	 */
	public static String post(String urlPath, JSONObject jsobj) throws Exception{
	    String cookie = (String) jsobj.opt("cookie");
	    String userAgent = (String) jsobj.opt("userAgent");
	    Boolean canRedirect = (Boolean) jsobj.opt("canRedirect");
        canRedirect = (canRedirect == null ? true : canRedirect);
	    
	    Boolean canReturnCookies = (Boolean) jsobj.opt("canReturnCookies");
	    canReturnCookies = (canReturnCookies == null ? false : canReturnCookies);
	    
		String result = null;
		BufferedReader reader = null;
		SocketHttpConnection connection = new SocketHttpConnection(urlPath);
		try {
			URL url2 = HttpDNSUtil.getIpAndPort(urlPath);
			if (url2 != null) {
				connection.setIp(url2.getHost());
				connection.setPort(url2.getPort());
			}

			SocketHttpRequest request = connection.getRequest();
			SocketHttpResponse response = connection.getResponse();

			request.setRequestMethod("POST");
			Object dataObj = jsobj.opt("data");
			if(dataObj != null){
				// A String under "data" becomes the raw body; any other value is cast to
				// JSONObject and sent as named parameters.
				if(dataObj instanceof String){
					request.setHttpBody((String)dataObj);
				}else{
					JSONObject data = (JSONObject)dataObj;
					for (Iterator<String> iterator = data.keys(); iterator.hasNext(); ) {
						String key = iterator.next();
						Object val = data.opt(key);
						// Null values are skipped; String, File, File[], String[] and JSONArray
						// are accepted, and any other type throws IOException naming the key and
						// class.
						if(val != null){
							if (val instanceof String) {
								request.setPostParams(key, (String)val);
							} else if(val instanceof File) {
							    request.setPostParamsFile(key, new File[]{(File)val});
							}else if(val instanceof File[]){
							    request.setPostParamsFile(key, (File[])val);
							} else if(val instanceof String[]){
								request.setPostParams(key, (String[])val);
							} else if(val instanceof JSONArray){
							    // The first element decides the type: if it is a String, every
							    // element is read with optString, so ["a","b"] becomes {"a","b"}.
							    // An empty array is skipped.
							    JSONArray validCodes = (JSONArray)val;
							    if(validCodes != null && validCodes.length() > 0){
							        Object temp = validCodes.opt(0);
							        if(temp instanceof String){
							            String[] strs = new String[validCodes.length()];
							            for(int i=0;i<validCodes.length();i++){
							                strs[i] = validCodes.optString(i);
							            }
							            request.setPostParams(key, strs);
							        }else{
							            throw new IOException("未知参数类型，如有需要添加完善HttpURLConnectionUtil类。key:"+key+",value.class:"+val.getClass().getName());
							        }
							    }
							} else {
								throw new IOException("未知参数类型，请检查书否存在bug。key:"+key+",value.class:"+val.getClass().getName());
							}
						}
					}
				}
			}
			
			// sendType, when present and not null, is sent as a request header of the same name.
			if(!jsobj.isNull("sendType")){
				request.setRequestProperty("sendType", jsobj.optString("sendType"));
			}

			if(ValidateUtil.isBlank(cookie)){
				cookie = CookieUtil.getAllCookies(UrlUtil.getDomain(urlPath), ContextUtil.getContext());
			}
			request.setRequestProperty("Cookie", cookie);
			connection.setAutoRedirect(canRedirect);
			if(!ValidateUtil.isBlank(userAgent)){
				request.setRequestProperty("User-Agent", "Android " + userAgent);
			}

			connection.connect();
			int responseCode = response.getResponseCode();
			
			Map<String, String> returnCookies = null;
			if(canReturnCookies){
			    returnCookies = HttpURLConnectionUtil.putReturnCookies(jsobj, response.getCookies());
            }
			
			jsobj.put("statusCode", responseCode);
			String location = null;
			if (responseCode == 302 || responseCode == 301) {
			    if(!canRedirect){
			        jsobj.put("location", response.getHeaderField("Location"));
			        return null;
                }
				location = response.getHeaderField("Location");
			}
			if (responseCode >= 400) {
				throw new HttpUtilException(responseCode + "报错！", responseCode);
			}
			if(responseCode == 200){// 这说明获取到直连，接下去处理
				InputStreamReader sin = new InputStreamReader(response
						.getBodyInputStream());
				reader = new BufferedReader(sin);
				// The body is joined with '\n' as in getString; an empty body leaves result null.
				result = reader.readLine();
				String temp;
				while ((temp = reader.readLine()) != null) {
					result += '\n' + temp;
				}
			}else if(!ValidateUtil.isBlank(location)){
			    // The redirect re-POSTs the same data to Location, because jsobj is passed
			    // unchanged.
			    return post(location, jsobj);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
			if (connection != null) {
				connection.close();
			}
		}
		return result;
	}
}
