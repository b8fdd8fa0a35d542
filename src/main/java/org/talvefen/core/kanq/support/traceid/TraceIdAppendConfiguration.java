/*
 * Registers the custom ResponseBodyWrapFactoryBean, handing it the Jackson mapper and properties,
 * the MVC handler adapter and the content negotiation manager. Spring must already hold beans of
 * all four types, or this factory method cannot be called.
 */
package org.talvefen.core.kanq.support.traceid;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.talvefen.core.tool.jackson.BladeJacksonProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.accept.ContentNegotiationManager;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter;

@Configuration
public class TraceIdAppendConfiguration {

	/**
	 * 定制化ResponseBodyWrapFactoryBean
	 */
	@Bean
	public ResponseBodyWrapFactoryBean responseBodyWrapFactoryBean(ObjectMapper objectMapper,
																   BladeJacksonProperties properties,
																   RequestMappingHandlerAdapter adapter , ContentNegotiationManager contentNegotiationManager) {
		return new ResponseBodyWrapFactoryBean(objectMapper, properties, adapter, contentNegotiationManager);
	}
}
