/*
 * LinkedHashMap with string keys that keeps insertion order, adding a factory and a chainable
 * setAll.
 */
package org.talvefen.core.tool.support;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 键值对集合
 */
public class Kv extends LinkedHashMap<String, Object> {
	private static final long serialVersionUID = 1L;

	public static Kv create() {
		return new Kv();
	}

	/**
	 * 放入全部键值, null 视为空
	 */
	public Kv setAll(Map<? extends String, ?> map) {
		// A null map leaves the contents unchanged, and this is still returned for chaining.
		if (map != null) {
			putAll(map);
		}
		return this;
	}
}
