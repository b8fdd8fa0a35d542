/*
 * Turns on tracing for Feign calls under the same property as the servlet filter, and also
 * requires both the CAT and Feign classes on the classpath. It imports two further configuration
 * classes. It also registers the Feign request interceptor and a Hystrix concurrency strategy as
 * beans.
 */
package org.talvefen.core.kanq.support.cat.feign;

import com.dianping.cat.Cat;

import feign.Feign;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * feign和hystrix的自动配置
 */
@Configuration
@ConditionalOnClass({Cat.class,Feign.class})
@ConditionalOnProperty(value = "kanq.request.tracing.enabled",havingValue = "true",matchIfMissing = false)
@Import({CatFilterFeignConfigure.class,CatMsgIdAspectBean.class})
public class CatFeignHystrixAutoConfiguration {


 	@Bean
	public FeignInterceptor feignInterceptor(){
		return new FeignInterceptor();
	}

	@Bean
	public FeignHystrixConcurrencyStrategy feignHystrixConcurrencyStrategy(){
		return new FeignHystrixConcurrencyStrategy();
   	}

}
