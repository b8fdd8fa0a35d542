/*
 * Delegates to commons-lang, where null and empty strings, arrays, collections and maps count as
 * empty.
 */
package org.talvefen.core.tool.utils;

import org.apache.commons.lang3.ObjectUtils;

/**
 * 对象工具类
 */
public class ObjectUtil {

	public static boolean isNotEmpty(Object object) {
		return ObjectUtils.isNotEmpty(object);
	}
}
