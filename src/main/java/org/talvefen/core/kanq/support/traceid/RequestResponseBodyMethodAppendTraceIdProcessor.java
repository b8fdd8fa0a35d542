/*
 * Extends Spring's @ResponseBody return-value handler to stamp the current thread's MDC trace id
 * onto responses before the inherited conversion writes them. A Kv result gets a traceId entry in
 * place, and an R result is copied into an RWithTraceid carrying the id. For an R, success and
 * pass-through codes keep their message, while any other failure is logged and its message
 * replaced by a generic one. Other return types, and null, go through unchanged.
 */
package org.talvefen.core.kanq.support.traceid;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.talvefen.core.kanq.support.friendlyexception.FriendlyException;
import org.talvefen.core.tool.api.R;
import org.talvefen.core.tool.api.ResultCode;
import org.talvefen.core.tool.support.Kv;
import org.talvefen.core.tool.utils.BeanUtil;
import org.springframework.core.MethodParameter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.lang.Nullable;
import org.springframework.web.HttpMediaTypeNotAcceptableException;
import org.springframework.web.accept.ContentNegotiationManager;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.ModelAndViewContainer;
import org.springframework.web.servlet.mvc.method.annotation.RequestResponseBodyMethodProcessor;

/**
 * 方法体Traceid append
 *
 * <p>
 * 1. Kv 直接写入 traceId
 * 2. R 替换为 RWithTraceid
 *
 */
public class RequestResponseBodyMethodAppendTraceIdProcessor extends RequestResponseBodyMethodProcessor {
	private static final Logger log = LoggerFactory.getLogger(RequestResponseBodyMethodAppendTraceIdProcessor.class);

	public RequestResponseBodyMethodAppendTraceIdProcessor(List<HttpMessageConverter<?>> converters) {
		super(converters);
	}

	public RequestResponseBodyMethodAppendTraceIdProcessor(List<HttpMessageConverter<?>> converters, @Nullable ContentNegotiationManager manager, @Nullable List<Object> requestResponseBodyAdvice) {
		super(converters, manager, requestResponseBodyAdvice);
	}

	@Override
	public void handleReturnValue(@Nullable Object returnValue, MethodParameter returnType, ModelAndViewContainer mavContainer, NativeWebRequest webRequest) throws IOException, HttpMediaTypeNotAcceptableException {
		// Exact class match: subclasses of Kv or R, including an RWithTraceid already built by
		// RFactory, skip both branches.
		Class<?> valueType = (returnValue != null ? returnValue.getClass() : null);
		String traceId = MDC.get("traceId");
		if (valueType == Kv.class) {
			((Kv) returnValue).put("traceId", traceId);
		} else if (valueType == R.class) {
			R<?> r = (R<?>) returnValue;
			RWithTraceid<?> rWithTraceid = new RWithTraceid<>();
			BeanUtil.copyProperties(returnValue, rWithTraceid);
			// Example: code 402 from the exception translator fails isSuccess but passes isPass,
			// so its friendly message survives; an unlisted failure code gets the generic text.
			if (r.isSuccess() || isPass(r)) {
				rWithTraceid.setMsg(r.getMsg());
			} else {

				log.error(r.getMsg()); //操作失败 --->  操作失败，请联系管理员！
				rWithTraceid.setMsg("操作失败，请联系管理员！");
			}
			rWithTraceid.setTraceId(traceId);
			returnValue = rWithTraceid;
		}

		super.handleReturnValue(returnValue, returnType, mavContainer, webRequest);
	}

	/**
	 * 这些异常需要原样返回
	 *
	 * @param r ...
	 * @return true, false
	 */
	private boolean isPass(R<?> r) {
		// Only FriendlyException.CODE and the parameter-validation code count as pass-through.
		return r.getCode() == FriendlyException.CODE || r.getCode() == ResultCode.PARAM_VALID_ERROR.getCode();
	}
}
