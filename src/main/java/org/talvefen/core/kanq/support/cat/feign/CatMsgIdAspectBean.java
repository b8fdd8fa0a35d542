/*
 * Runs before every method of a type annotated @FeignClient. It asks CAT for client-side
 * remote-call ids under this application's domain. It then stores the root, parent and child ids
 * as request-scope attributes of the current request, where an interceptor can turn them into
 * headers. Outside a request nothing is stored, and the call goes ahead with no ids passed on.
 */
package org.talvefen.core.kanq.support.cat.feign;

import com.dianping.cat.Cat;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * feign 调用前生成 CAT 远程调用的消息 id, 放入请求属性供 FeignInterceptor 读取 (请求之外不传递)
 */
@Aspect
public class CatMsgIdAspectBean {

	@Around("@within(org.springframework.cloud.openfeign.FeignClient)")
	public Object around(ProceedingJoinPoint joinPoint) throws Throwable {
		CatContext context = new CatContext();
		// Fills the context with new ids under the application's CAT domain.
		Cat.logRemoteCallClient(context, Cat.getManager().getDomain());
		RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
		// Null on threads with no bound request, such as a Hystrix thread that did not receive
		// copied attributes.
		if (attributes != null) {
			for (String key : CatContext.ID_KEYS) {
				// Stored under the same names that CatFeignFilter reads back as headers.
				attributes.setAttribute(key, context.getProperty(key), RequestAttributes.SCOPE_REQUEST);
			}
		}
		return joinPoint.proceed();
	}

	/**
	 * CAT 消息上下文
	 */
	static class CatContext implements Cat.Context {
		/**
		 * Header and attribute names shared by the aspect and CatFeignFilter.
		 */
		static final String[] ID_KEYS = {Cat.Context.ROOT, Cat.Context.PARENT, Cat.Context.CHILD};
		/**
		 * A plain HashMap; each context is created and used within a single method call on one
		 * thread.
		 */
		private final Map<String, String> properties = new HashMap<>();

		@Override
		public void addProperty(String key, String value) {
			properties.put(key, value);
		}

		@Override
		public String getProperty(String key) {
			return properties.get(key);
		}
	}
}
