/*
 * Supplies region JSON from a local cache file, downloading it from the server page and saving it
 * there when the cache is blank.
 */
package net.quatenex.netstudy.base.util;

import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtil;
import net.quatenex.netstudy.common.log.LogUtil;

public class RegionUtil {
	private static final String REGION_PATH = "/file/region.json";

	public static void loadRegion(RegionUtilListener listener) {
		try {
			String json = FileUtil.readFileByLines(REGION_PATH);
			if (ValidateUtil.isBlank(json)) {
				String url = NetstudyUtil.getPage("/region.htm");
				json = HttpUtil.getString(url);
				FileUtil.saveFile(json, REGION_PATH);
			}
			// Any read, download or save failure is logged, and the listener is not called.
			listener.region(json);
		} catch (Exception ex) {
			LogUtil.error(ex);
		}
	}

	public interface RegionUtilListener {
		void region(String json);
	}
}
