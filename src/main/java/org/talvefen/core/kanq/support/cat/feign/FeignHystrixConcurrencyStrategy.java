/*
 * Hystrix concurrency strategy that captures the caller's request attributes when a command is
 * wrapped. It binds those attributes on the Hystrix thread for the length of the call, so
 * request-scoped values such as the CAT ids are visible there.
 */
package org.talvefen.core.kanq.support.cat.feign;

import com.netflix.hystrix.strategy.HystrixPlugins;
import com.netflix.hystrix.strategy.concurrency.HystrixConcurrencyStrategy;

import java.util.concurrent.Callable;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * hystrix 并发策略: 将调用线程的请求属性带入 hystrix 线程
 */
public class FeignHystrixConcurrencyStrategy extends HystrixConcurrencyStrategy {

	public FeignHystrixConcurrencyStrategy() {
		// Registers itself when constructed; HystrixPlugins throws IllegalStateException if a
		// concurrency strategy is already registered.
		HystrixPlugins.getInstance().registerConcurrencyStrategy(this);
	}

	@Override
	public <T> Callable<T> wrapCallable(Callable<T> callable) {
		// Captured on the submitting thread; this may be null.
		RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
		return () -> {
			RequestContextHolder.setRequestAttributes(attributes);
			try {
				return callable.call();
			} finally {
				// Reset after the call so the pooled thread carries no attributes into the next
				// command.
				RequestContextHolder.resetRequestAttributes();
			}
		};
	}
}
