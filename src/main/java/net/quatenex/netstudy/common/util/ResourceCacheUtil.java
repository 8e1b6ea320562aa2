/*
 * Disk cache for the app's own web resources under /cache/, with each file named from the MD5 of
 * its URL plus the URL's extension. lazyLoad returns a stream when the file is cached. Otherwise
 * it returns null and pushes the download onto a shared stack, which a single background thread
 * drains. Two scheduled cleanup tasks delete files older than 30 days, or the whole directory.
 */
package net.quatenex.netstudy.common.util;

import java.io.File;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Stack;

import net.quatenex.netstudy.common.util.http.HttpUtil;
import net.quatenex.netstudy.common.util.log.LogUtil;

public class ResourceCacheUtil {

	private final static String BASE_DIR="/cache/";
	
	private static Stack<String[]> stack = new Stack<String[]>();
	
	private static Thread runThread = null;

	/**
	 * 将文件进行缓存
	 * @param url url.
	 * @return InputStream.
	 */
	public static InputStream lazyLoad(String url) {
		InputStream stream = null;
		// The method returns null unless the stored USER_DATA_CACHE value is exactly "true", the
		// URL is non-blank and isSelfUrl accepts it.
		if (!"true".equals(DataUtil.getData(Constant.USER_DATA_CACHE)) || ValidateUtil.isBlank(url) || !ContextUtil.getContext().isSelfUrl(url)){
			return stream;
		}
		try {
			// The path is built only from the URL's MD5 and its extension, so the same URL always
			// maps to the same file.
			String path = BASE_DIR + Util.md5(url) + "." + UrlUtil.getFileExt(url);
			long size = FileUtil.getFileSize(path);
			// A size of zero counts as not cached, so an empty leftover file is fetched again.
			if (size > 0) {
				return FileUtil.getInputStream(path);
			} else {
				stack.push(new String[] { url, path });
			}
		} catch (Exception e) {
			LogUtil.error(e,ResourceCacheUtil.class);
		}
		// A worker starts only when none is running; it pops until the stack is empty and then
		// clears runThread. Because the stack is last-in first-out, the most recently queued URL
		// downloads first.
		if (runThread == null) {
			runThread = new Thread(new Runnable() {
				public void run() {
					while (!stack.isEmpty()) {
						String[] data = stack.pop();
						String url = data[0];
						String path = data[1];
					
						if (url == null) {
							continue;
						}
						try {
							long size = FileUtil.getFileSize(path);
							if (size <= 0) {
								HttpUtil.downLoadFile(url, path);
							}
						} catch (Exception e) {
							// A failed download deletes the partial file so that a later lookup
							// does not serve it as cached; UnknownHostException is not logged.
							if (path != null) {
								try {
									FileUtil.deleteFile(path);
								} catch (Exception e1) {
								}
							}
							if (e instanceof UnknownHostException) {
							} else {
								LogUtil.error(e,this.getClass());
							}
						}
					}
					runThread = null;
					return;
				}
			});
			runThread.start();
		}
		return stream;
	}
	
	/**
	 * 删除过期的缓存资源
	 */
	public static void deleteOverTimeResource(){
		ThreadUtils.schedule(new Runnable() {
			@Override
			public void run() {
				File[] files = FileUtil.getFiles(BASE_DIR);
				// 30 days in milliseconds is 30 × 24 × 60 × 60 × 1000 = 2,592,000,000. The long
				// literals are needed because this exceeds the int range.
				long date = new Date().getTime() - (30l * 24 * 60 * 60 * 1000l);
				if (files != null && files.length > 0) {
					for (File file : files) {
						if (file.lastModified() < date) {
							try {
								file.delete();
							} catch (Exception e) {
								LogUtil.error(e,this.getClass());
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * 删除所有缓存资源
	 */
	public static void deleteResource(){
		ThreadUtils.schedule(new Runnable() {
			@Override
			public void run() {
				try {
					File file = FileUtil.getFile(BASE_DIR);
					if (file.exists()) {
						// The directory is first renamed to /cache1/, so the files are deleted
						// under the new name while the /cache/ path no longer holds them.
						File newFile = FileUtil.rename(file, "/cache1/");
						File[] childFile = newFile.listFiles();
						for (File file2 : childFile) {
							file2.delete();
						}
						newFile.delete();
					}
				} catch (Exception e) {
					LogUtil.error(e,this.getClass());
				}
			}
		});
	}

}
