/*
 * Keeps the application context in a static field once Spring calls setApplicationContext, so
 * static code can fetch beans by type.
 */
package org.talvefen.core.tool.utils;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * spring 工具类, 取应用上下文中的 bean
 */
public class SpringUtil implements ApplicationContextAware {
	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		SpringUtil.context = applicationContext;
	}

	public static <T> T getBean(Class<T> clazz) {
		// NullPointerException until the context is set; Spring's own exceptions if no bean or
		// several beans match.
		return context.getBean(clazz);
	}
}
