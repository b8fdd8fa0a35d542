/*
 * Turns any FriendlyException thrown from a servlet-based web controller into an R failure body
 * with code 402 and the friendly message, sent with HTTP status 200 rather than an error status.
 * It registers only when the app is a servlet web application and the Servlet and
 * DispatcherServlet classes are on the classpath.
 */
package org.talvefen.core.kanq.support.friendlyexception;

import javax.servlet.Servlet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.talvefen.core.tool.api.R;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * 全局异常处理
 *
 */
@Order
@Configuration
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
@ConditionalOnClass({Servlet.class, DispatcherServlet.class})
@RestControllerAdvice
public class KanqBladeRestExceptionTranslator {
	private static final Logger log = LoggerFactory.getLogger(KanqBladeRestExceptionTranslator.class);

	/**
	 * 自定义异常
	 *
	 */
	@ExceptionHandler(FriendlyException.class)
	@ResponseStatus(HttpStatus.OK)
	public R<?> handleError(FriendlyException e) {
		// The detail text and the exception stay in this log entry, while the response body
		// carries only the friendly text.
		log.error("客户端友好性异常", e);
		return R.fail(FriendlyException.CODE, e.getFriendlyMsg());
	}
}
