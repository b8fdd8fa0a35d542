/*
 * Boots the application on a random port and reads the CAT message tree that the /cat/tree and
 * /cat/feign endpoints report back. A plain request should become a URL transaction with the
 * mapper's SQL transaction under it. A request carrying the three CAT id headers should become a
 * Service transaction that adopts the ids it was given. Feign calls, whether direct or on a
 * Hystrix thread, should hand fresh ids to the callee. A Feign call made outside any request is
 * not joined.
 */
package org.talvefen.example;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.RequestEntity;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class CatTracingTest {
	/**
	 * The child entry expected in each tree: the SQL transaction that CatMybatisPlugin opens for
	 * the mapper statement the endpoint runs.
	 */
	private static final String SQL = "SQL:org.talvefen.example.ExampleMapper.one";
	@Autowired
	private TestRestTemplate rest;
	@Autowired
	private SelfClient selfClient;

	@Test
	void plainRequestIsUrlTransactionHoldingSql() {
		Map<String, Object> tree = rest.getForObject("/cat/tree", Map.class);
		assertThat(tree).containsEntry("type", "URL");
		assertThat((Iterable<String>) tree.get("children")).contains(SQL);
	}

	@Test
	void requestWithCatHeadersIsJoinedToCallerTree() {
		// With ROOT present, CatFeignFilter runs and opens a Service transaction that takes these
		// three ids as its own.
		Map<String, Object> tree = rest.exchange(RequestEntity.get("/cat/tree").header("_catRootMessageId", "caller-1")
			.header("_catParentMessageId", "caller-2").header("_catChildMessageId", "caller-3").build(), Map.class).getBody();
		assertThat(tree).containsEntry("type", "Service").containsEntry("rootId", "caller-1")
			.containsEntry("parentId", "caller-2").containsEntry("messageId", "caller-3");
		// containsExactly, unlike the plain test's contains, requires the SQL entry to be the only
		// child.
		assertThat((Iterable<String>) tree.get("children")).containsExactly(SQL);
	}

	@Test
	void feignCallCarriesMessageIds() {
		assertCalleeJoined(rest.getForObject("/cat/feign", Map.class));
	}

	@Test
	void feignCallInsideHystrixCommandCarriesMessageIds() {
		// The ids only reach the Hystrix thread because FeignHystrixConcurrencyStrategy copies the
		// request attributes onto it.
		assertCalleeJoined(rest.getForObject("/cat/feign?hystrix=true", Map.class));
	}

	@Test
	void feignCallOutsideRequestIsNotJoined() {
		// On the test thread there are no request attributes for CatMsgIdAspectBean to fill, so
		// the callee stays a plain URL transaction.
		assertThat(selfClient.tree()).containsEntry("type", "URL");
	}

	/**
	 * The ids the caller reports under the CAT header names must equal the ids the callee's
	 * Service transaction recorded.
	 */
	private void assertCalleeJoined(Map<String, Object> result) {
		assertThat((String) result.get("_catChildMessageId")).startsWith("talvefen-example-");
		assertThat((Map<String, Object>) result.get("callee")).containsEntry("type", "Service")
			.containsEntry("caller", "talvefen-example")
			.containsEntry("rootId", result.get("_catRootMessageId"))
			.containsEntry("parentId", result.get("_catParentMessageId"))
			.containsEntry("messageId", result.get("_catChildMessageId"));
	}
}
