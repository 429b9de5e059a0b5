package rs.cynelin.expedit.common.utils;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {
	private static final String CYRILLIC = "абвгдђежзијклљмнњопрстћуфхцчџш";
	private static final String[] CYRILLIC_TO_LATIN = { "a", "b", "v", "g", "d", "đ", "e", "ž", "z", "i", "j", "k", "l",
			"lj", "m", "n", "nj", "o", "p", "r", "s", "t", "ć", "u", "f", "h", "c", "č", "dž", "š" };
	private static final String DIACRITICS = "šđčćžŠĐČĆŽ";
	private static final String[] DIACRITICS_TO_ASCII = { "s", "dj", "c", "c", "z", "S", "Dj", "C", "C", "Z" };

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

	/**
	 * Serbian Latin letters with diacritics to ASCII (š to s, đ to dj, č and ć to c, ž to z); with
	 * cyrillicToLatin, Serbian Cyrillic is transliterated first, so "Шафарикова" gives "Safarikova".
	 * With dropOtherNonAscii, characters still outside ASCII are left out. Null gives "".
	 */
	public static String unicodeToAscii(String text, boolean cyrillicToLatin, boolean dropOtherNonAscii) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char ch : text.toCharArray()) {
			int cyrillic = cyrillicToLatin ? CYRILLIC.indexOf(Character.toLowerCase(ch)) : -1;
			String latin = cyrillic < 0 ? String.valueOf(ch) : CYRILLIC_TO_LATIN[cyrillic];
			if (cyrillic >= 0 && Character.isUpperCase(ch)) {
				latin = Character.toUpperCase(latin.charAt(0)) + latin.substring(1);
			}
			for (char latinCh : latin.toCharArray()) {
				int diacritic = DIACRITICS.indexOf(latinCh);
				if (diacritic >= 0) {
					sb.append(DIACRITICS_TO_ASCII[diacritic]);
				} else if (latinCh < 128 || !dropOtherNonAscii) {
					sb.append(latinCh);
				}
			}
		}
		return sb.toString();
	}
}
