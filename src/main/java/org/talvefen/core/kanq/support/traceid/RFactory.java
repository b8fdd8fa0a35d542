/*
 * Static helper that rebuilds an R as an RWithTraceid carrying the logging MDC's trace id,
 * returned where an R is expected.
 */
package org.talvefen.core.kanq.support.traceid;

import org.slf4j.MDC;
import org.talvefen.core.tool.api.R;
import org.talvefen.core.tool.utils.BeanUtil;

public final class RFactory {
	private RFactory() {
	}

	/**
	 * 定制化后的R, 对应最终返回 R的对象的为RWithTraceid, 直接进行替换
	 *
	 * @param origin 原先的响应
	 * @return 定制化后的R
	 */
	public static <T> R<T> appendTraceId(R<T> origin) {
		RWithTraceid<T> rWithTraceid = new RWithTraceid<>();
		BeanUtil.copyProperties(origin, rWithTraceid);
		// MDC values are per thread, so this must run on the request's thread; with no key set,
		// the id is null.
		rWithTraceid.setTraceId(MDC.get("traceId"));
		return rWithTraceid;
	}
}
