/*
 * Plain unit checks, with no Spring context. RFactory.appendTraceId must return an RWithTraceid
 * that takes its traceId from the MDC and matches the original in every other field.
 * LangBaseUtil.getErrorMsg must give a default for null, prefer an exception's own getErrorMsg,
 * and otherwise use its message.
 */
package org.talvefen.example;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.slf4j.MDC;
import org.talvefen.core.kanq.support.traceid.RFactory;
import org.talvefen.core.kanq.support.traceid.RWithTraceid;
import org.talvefen.core.log.utils.LangBaseUtil;
import org.talvefen.core.tool.api.R;

class SupportUtilTest {

	@Test
	void appendTraceIdCopiesRAndAddsMdcTraceId() {
		R<String> origin = R.data("x");
		MDC.put("traceId", "abc123");
		R<String> r = RFactory.appendTraceId(origin);
		// Removed straight after the call so the MDC value cannot leak to other tests on this
		// thread.
		MDC.remove("traceId");
		assertThat(((RWithTraceid<String>) r).getTraceId()).isEqualTo("abc123");
		assertThat(r).usingRecursiveComparison().ignoringFields("traceId").isEqualTo(origin);
	}

	@Test
	void errorMsgOfNullOwnGetterOrMessage() {
		assertThat(LangBaseUtil.getErrorMsg(null)).isEqualTo("未知错误");
		assertThat(LangBaseUtil.getErrorMsg(new WithErrorMsg())).isEqualTo("自定义错误");
		assertThat(LangBaseUtil.getErrorMsg(new IllegalStateException("状态错误"))).isEqualTo("状态错误");
		// Anonymous subclass: its message is still expected to be used.
		assertThat(LangBaseUtil.getErrorMsg(new RuntimeException("运行错误") { })).isEqualTo("运行错误");
	}

	/**
	 * An exception with a public getErrorMsg and a null message, so only the getter can supply the
	 * expected text.
	 */
	public static class WithErrorMsg extends RuntimeException {
		public String getErrorMsg() {
			return "自定义错误";
		}
	}
}
