/*
 * Gives blank checks on character sequences. A sequence counts as blank when it is null, empty or
 * made only of whitespace.
 */
package com.galsavel.lang;

/**
 * 字符串相关工具类
 *
 */
public final class Strings {

	/**
	 * @return true：如果<code>cs</code>为null、空串或者只有空白字符
	 */
	public static boolean isBlank(CharSequence cs) {
		if (cs == null) {
			return true;
		}
		// An empty sequence skips the loop and counts as blank.
		for (int i = 0; i < cs.length(); i++) {
			if (!Character.isWhitespace(cs.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isNotBlank(CharSequence cs) {
		return !isBlank(cs);
	}
}
