/*
 * Registers a servlet filter that runs only for requests with a non-blank CAT root id header. For
 * such a request it opens a Service transaction named by the request URI. It copies the root,
 * parent and child ids from the headers into a CatContext and passes it to
 * Cat.logRemoteCallServer, which joins the transaction to the caller's tree. It then runs the rest
 * of the chain and records the outcome.
 */
package org.talvefen.core.kanq.support.cat.feign;

import com.dianping.cat.Cat;
import com.dianping.cat.message.Transaction;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.filter.OncePerRequestFilter;
import org.talvefen.core.tool.utils.StringUtil;

/**
 * 带 CAT 消息头的 feign 请求: 开启事务并接入调用方的消息树
 */
@Configuration
public class CatFilterFeignConfigure {

	@Bean
	public FilterRegistrationBean<CatFeignFilter> catFeignFilter() {
		FilterRegistrationBean<CatFeignFilter> registration = new FilterRegistrationBean<>(new CatFeignFilter());
		registration.addUrlPatterns("/*");
		registration.setName("cat-feign-filter");
		// Order 2 among the registered filters; filters with lower orders run first.
		registration.setOrder(2);
		return registration;
	}

	static class CatFeignFilter extends OncePerRequestFilter {

		@Override
		protected boolean shouldNotFilter(HttpServletRequest request) {
			// Requests with no root id, or a blank one, skip the filter entirely.
			return !StringUtil.isNotBlank(request.getHeader(Cat.Context.ROOT));
		}

		@Override
		protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
			throws ServletException, IOException {
			Transaction transaction = Cat.newTransaction("Service", request.getRequestURI());
			CatMsgIdAspectBean.CatContext context = new CatMsgIdAspectBean.CatContext();
			for (String key : CatMsgIdAspectBean.CatContext.ID_KEYS) {
				// A missing parent or child header is stored as null.
				context.addProperty(key, request.getHeader(key));
			}
			// Adopts the caller's ids for this thread's message tree, while the Service
			// transaction is open.
			Cat.logRemoteCallServer(context);
			try {
				chain.doFilter(request, response);
				transaction.setStatus(Transaction.SUCCESS);
			} catch (IOException | ServletException | RuntimeException e) {
				transaction.setStatus(e);
				throw e;
			} finally {
				transaction.complete();
			}
		}
	}
}
