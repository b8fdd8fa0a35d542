/*
 * String and Long conversion helpers that fall back to defaults.
 */
package org.talvefen.core.tool.utils;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * 类型转换工具类
 */
public class Func {

	/**
	 * 转字符串, null 为 ""
	 */
	public static String toStr(Object value) {
		return toStrWithEmpty(value, "");
	}

	/**
	 * 转字符串, null 或空时为默认值
	 */
	public static String toStrWithEmpty(Object value, String defaultValue) {
		// Example: null and "" give the default, while " " stays " ".
		String str = value == null ? "" : String.valueOf(value);
		return str.isEmpty() ? defaultValue : str;
	}

	/**
	 * 转 Long, 缺失或非数字时为 -1
	 */
	public static Long toLong(Object value) {
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		// Example: " 42 " gives 42, while "abc" and null give -1. A Number goes through longValue,
		// so 3.9 gives 3.
		return NumberUtils.toLong(toStr(value).trim(), -1L);
	}
}
