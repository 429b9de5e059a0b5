package rs.cynelin.expedit.common.utils;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

	/**
	 * Splits text at every occurrence of separator (taken literally), so "a######b######c" with
	 * "######" gives [a, b, c]. Null text gives null.
	 */
	public static List<String> splitAsList(String text, String separator, boolean trimItems, boolean skipEmpty) {
		if (text == null) {
			return null;
		}
		List<String> items = new ArrayList<String>();
		int start = 0;
		while (true) {
			int end = text.indexOf(separator, start);
			String item = text.substring(start, end < 0 ? text.length() : end);
			if (trimItems) {
				item = item.trim();
			}
			if (!skipEmpty || item.length() > 0) {
				items.add(item);
			}
			if (end < 0) {
				return items;
			}
			start = end + separator.length();
		}
	}
}
