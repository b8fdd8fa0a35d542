/*
 * Delegates to Spring's BeanUtils, which copies readable source properties onto matching writable
 * target properties.
 */
package org.talvefen.core.tool.utils;

import org.springframework.beans.BeanUtils;

/**
 * 实体工具类
 */
public class BeanUtil {

	/**
	 * 复制同名属性
	 */
	public static void copyProperties(Object source, Object target) {
		BeanUtils.copyProperties(source, target);
	}
}
