/*
 * Registers a CatMybatisPlugin bean and a servlet filter mapped to every URL, but only when the
 * CAT client class is on the classpath and kanq.request.tracing.enabled is exactly "true"; an
 * absent property counts as off. The filter wraps the CAT library's CatFilter. Requests that
 * already carry a non-blank CAT root-id header skip it and go straight down the chain. All other
 * requests go through CatFilter's own handling.
 */
package org.talvefen.core.kanq.support.cat;

import com.dianping.cat.Cat;
import com.dianping.cat.servlet.CatFilter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.talvefen.core.tool.utils.StringUtil;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnClass(Cat.class)
@ConditionalOnProperty(value = "kanq.request.tracing.enabled",havingValue = "true",matchIfMissing = false)
public class CatAutoConfiguration {

	@Bean
	public CatMybatisPlugin catMybatisPlugin() {
		return new CatMybatisPlugin();
	}

	@Bean
	public FilterRegistrationBean<CatFilterDecorator> catFilter() {
		FilterRegistrationBean<CatFilterDecorator> registration = new FilterRegistrationBean<>();
		CatFilterDecorator filter = new CatFilterDecorator();
		registration.setFilter(filter);
		registration.addUrlPatterns("/*");
		registration.setName("cat-filter");
		// Order 1 places this filter early among the registered filters, since lower order values
		// run first.
		registration.setOrder(1);
		return registration;
	}


	private static class CatFilterDecorator extends CatFilter{

		private static final Logger logger = LoggerFactory.getLogger(CatFilterDecorator.class);


		@Override
		public void doFilter(ServletRequest req, ServletResponse resp, FilterChain filterChain)
			throws IOException, ServletException {
			//对http request全局过滤

			HttpServletRequest r = (HttpServletRequest)req;
			String requestURI = r.getRequestURI();
			// 已带CAT消息头的请求直接放行
			if (StringUtil.isNotBlank(r.getHeader(Cat.Context.ROOT))){
				logger.debug("【CatFilter】 {},为CAT调用, 直接放行", requestURI);
				filterChain.doFilter(req,resp);
				// Returning here is required: falling through would also run CatFilter, and the
				// chain would be invoked a second time for the same request.
				return ;
			}

			// Requests without the root header are left entirely to CatFilter, whose behaviour
			// this class does not alter.
			super.doFilter(r, resp, filterChain);
		}
	}

}
