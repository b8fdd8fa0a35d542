/*
 * An R subtype with one extra field, traceId, which the tests read back after
 * RFactory.appendTraceId.
 */
package org.talvefen.core.kanq.support.traceid;

import org.talvefen.core.tool.api.R;

/**
 * 带 traceId 的 R
 */
public class RWithTraceid<T> extends R<T> {
	private String traceId;

	public String getTraceId() {
		return traceId;
	}

	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}
}
