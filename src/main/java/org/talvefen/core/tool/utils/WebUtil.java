/*
 * Returns the servlet request that Spring's RequestContextHolder has bound to the current thread.
 */
package org.talvefen.core.tool.utils;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * web 工具类
 */
public class WebUtil {

	/**
	 * 当前请求, 请求之外为 null
	 */
	public static HttpServletRequest getRequest() {
		RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
		// Null both on threads with no bound request and when the bound attributes are not
		// servlet-based.
		return attributes instanceof ServletRequestAttributes ? ((ServletRequestAttributes) attributes).getRequest() : null;
	}
}
