/*
 * On initialisation, copies the handler adapter's return value handlers and replaces each
 * RequestResponseBodyMethodProcessor, in place, with a
 * RequestResponseBodyMethodAppendTraceIdProcessor. Each replacement is built from the adapter's
 * message converters and the content negotiation manager. The new list is then installed on the
 * adapter. Positions are kept, so handlers ahead of the replaced one still take precedence.
 */
package org.talvefen.core.kanq.support.traceid;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.web.accept.ContentNegotiationManager;
import org.springframework.web.method.support.HandlerMethodReturnValueHandler;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter;
import org.springframework.web.servlet.mvc.method.annotation.RequestResponseBodyMethodProcessor;
import org.talvefen.core.tool.jackson.BladeJacksonProperties;

/**
 * 以 RequestResponseBodyMethodAppendTraceIdProcessor 替换 RequestResponseBodyMethodProcessor
 */
public class ResponseBodyWrapFactoryBean implements InitializingBean {
	private final RequestMappingHandlerAdapter adapter;
	private final ContentNegotiationManager contentNegotiationManager;

	public ResponseBodyWrapFactoryBean(ObjectMapper objectMapper, BladeJacksonProperties properties,
									   RequestMappingHandlerAdapter adapter, ContentNegotiationManager contentNegotiationManager) {
		this.adapter = adapter;
		this.contentNegotiationManager = contentNegotiationManager;
	}

	@Override
	public void afterPropertiesSet() {
		// The adapter must already be initialised, or getReturnValueHandlers returns null; the
		// copy is needed because the returned list is unmodifiable.
		List<HandlerMethodReturnValueHandler> handlers = new ArrayList<>(adapter.getReturnValueHandlers());
		for (int i = 0; i < handlers.size(); i++) {
			if (handlers.get(i) instanceof RequestResponseBodyMethodProcessor) {
				// instanceof also matches subclasses, and each match gets its own new processor
				// built from the adapter's current converters.
				handlers.set(i, new RequestResponseBodyMethodAppendTraceIdProcessor(adapter.getMessageConverters(), contentNegotiationManager, null));
			}
		}
		// Replaces the adapter's whole handler set with this list, in the same order.
		adapter.setReturnValueHandlers(handlers);
	}
}
