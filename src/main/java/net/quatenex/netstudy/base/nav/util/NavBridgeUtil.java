/*
 * Rewrites a phone page URL to its pad counterpart by looking up its relative path in a fixed
 * table of five /app to /pad pairs.
 */
package net.quatenex.netstudy.base.nav.util;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;

public class NavBridgeUtil {

	private static Map<String, String> map;

	static {
		map = new HashMap<String, String>();
		map.put("/app/exer/student/noCardDetail.htm", "/pad/exer/student/noCardDetail.htm");// 练习信息
		map.put("/app/exer/student/exerReport.htm", "/pad/exer/student/exerReport.htm");// 练习报告
		map.put("/app/exer/student/cardDetail.htm", "/pad/exer/student/cardDetail.htm");// 练习卡片
		map.put("/app/exer/teacher/viewExerSubmissionList.htm", "/pad/exer/teacher/viewExerSubmissionList.htm");// 练习提交
		map.put("/app/course/myCourse.htm", "/pad/course/myCourse.htm");// 我的课程
	}

	public static String getPadUrl(String url) {
		// Null or blank input is returned unchanged, and so is a URL whose relative path is not in
		// the table.
		if (ValidateUtil.isBlank(url)) {
			return url;
		}

		String relativeUrl = UrlUtil.getRelativeUrl(url);
		String padUrl = map.get(relativeUrl);
		if (ValidateUtil.isBlank(padUrl)) {
			return url;
		} else {
			// String.replace swaps every occurrence of the path. For example, if getRelativeUrl
			// returns /app/course/myCourse.htm for a URL ending in /app/course/myCourse.htm?x=1,
			// the result ends in /pad/course/myCourse.htm?x=1.
			return url.replace(relativeUrl, padUrl);
		}
	}

}
