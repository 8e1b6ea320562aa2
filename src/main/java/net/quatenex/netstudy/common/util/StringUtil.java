/*
 * Joins a list of strings with a separator; a list that ValidateUtil.isEmpty reports as empty
 * gives "".
 */
package net.quatenex.netstudy.common.util;

import java.util.List;

public class StringUtil {
	public static String join(List<String> array, String separator) {
		String content = "";
		if (!ValidateUtil.isEmpty(array)) {
			for (String string : array) {
				content += string + separator;
			}
			// This drops the trailing separator: ["a","b"] with "," builds "a,b," and returns
			// "a,b".
			content = content.substring(0, content.length() - separator.length());
		}
		return content;
	}
}
