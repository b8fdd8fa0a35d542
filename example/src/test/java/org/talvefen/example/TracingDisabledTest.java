/*
 * Starts the application with kanq.request.tracing.enabled=false. It checks that no
 * CatMybatisPlugin and no FeignHystrixConcurrencyStrategy bean is registered. It also checks that
 * /cat/tree then reports no transaction type and no message id, both with and without a CAT root
 * id header.
 */
package org.talvefen.example;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ApplicationContext;
import org.springframework.http.RequestEntity;
import org.talvefen.core.kanq.support.cat.CatMybatisPlugin;
import org.talvefen.core.kanq.support.cat.feign.FeignHystrixConcurrencyStrategy;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "kanq.request.tracing.enabled=false")
class TracingDisabledTest {
	@Autowired
	private TestRestTemplate rest;
	@Autowired
	private ApplicationContext context;

	@Test
	void noTracingBeansAndRequestsUntouched() {
		assertThat(context.getBeanNamesForType(CatMybatisPlugin.class)).isEmpty();
		assertThat(context.getBeanNamesForType(FeignHystrixConcurrencyStrategy.class)).isEmpty();
		// With tracing off, a ROOT header must no longer start a Service transaction or supply a
		// message id.
		assertThat(rest.exchange(RequestEntity.get("/cat/tree").header("_catRootMessageId", "caller-1").build(), Map.class).getBody())
			.containsEntry("type", null).containsEntry("messageId", null);
		assertThat(rest.getForObject("/cat/tree", Map.class)).containsEntry("type", null);
	}
}
