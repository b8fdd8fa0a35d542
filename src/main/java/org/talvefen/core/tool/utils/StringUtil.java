/*
 * Thin delegates to commons-lang StringUtils.
 */
package org.talvefen.core.tool.utils;

import org.apache.commons.lang3.StringUtils;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * False for null, empty or whitespace-only input.
	 */
	public static boolean isNotBlank(CharSequence cs) {
		return StringUtils.isNotBlank(cs);
	}

	/**
	 * False when cs is null or when no search sequences are given.
	 */
	public static boolean containsAny(CharSequence cs, CharSequence... searchCharSequences) {
		return StringUtils.containsAny(cs, searchCharSequences);
	}
}
