package net.quatenex.netstudy.util;

import java.io.IOException;
import java.net.UnknownHostException;

import net.quatenex.netstudy.common.util.FileUtil;
import net.quatenex.netstudy.common.util.http.HttpUtil;
import net.quatenex.netstudy.common.util.log.LogUtil;

public class RegionUtil {
	private static final String REGION_PATH = "/file/region.json";

	public static void initRegion(){
		try{
			// The file is written only after the download succeeds, so a failure keeps the
			// previous copy. Unknown-host errors are not logged.
			FileUtil.saveFile(HttpUtil.getString(NetstudyUtil.getPage("/region.htm")), REGION_PATH);
		}catch(Exception e){
			if (!(e instanceof UnknownHostException)) {
				LogUtil.error(e,RegionUtil.class);
			}
		}
	}

	public static String loadRegion(){
		// Returns null when the file cannot be read.
		String region = null;
		try{
			region = FileUtil.readFileByLines(REGION_PATH);
		}catch(IOException e){
			LogUtil.error(e,RegionUtil.class);
		}
		return region;
	}
}
