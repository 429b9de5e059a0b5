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

	/**
	 * Joins the parts with separator, e.g. a phone and a mobile number as "011 123, 064 456". Null
	 * parts are left out; with skipEmpty so are empty ones, after trimming with trimParts.
	 */
	public static String join(String[] parts, String separator, boolean skipEmpty, boolean trimParts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (part == null) {
				continue;
			}
			if (trimParts) {
				part = part.trim();
			}
			if (skipEmpty && part.length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(separator);
			}
			sb.append(part);
		}
		return sb.toString();
	}
}
