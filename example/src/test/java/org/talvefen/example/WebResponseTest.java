/*
 * Checks how responses are shaped. A friendly exception becomes a failed R sent with HTTP 200. A
 * successful R keeps its message and carries the caller's trace id. A failed R has its message
 * replaced by a generic one unless its code is 402 or 400. The test also checks that a plain map
 * body gains a traceId, and that a cached endpoint returns the same value twice for one key.
 */
package org.talvefen.example;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.http.HttpStatus;
import org.springframework.http.RequestEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class WebResponseTest {
	@Autowired
	private TestRestTemplate rest;
	@LocalServerPort
	private int port;

	@Test
	void friendlyExceptionAnswersFailedR() {
		// The failure travels in the body, with code 402; the HTTP status stays 200.
		ResponseEntity<Map> response = rest.getForEntity("/friendly", Map.class);
		assertThat(response.getStatusCode()).isEqualTo(HttpStatus.OK);
		assertThat(response.getBody()).containsEntry("code", 402).containsEntry("success", false).containsEntry("msg", "库存不足");
	}

	@Test
	void successfulRKeepsMsgAndCarriesRequestTraceId() {
		// 不经 TestRestTemplate: sleuth 会为它的请求另起 trace
		Map<String, Object> body = new RestTemplate().exchange(RequestEntity.get("http://localhost:" + port + "/r")
			.header("X-B3-TraceId", "463ac35c9f6413ad48485a3953bb6124").header("X-B3-SpanId", "48485a3953bb6124").build(), Map.class).getBody();
		// traceId must equal the X-B3-TraceId that was sent, so the response reports the incoming
		// trace and not a new one.
		assertThat(body).containsEntry("code", 200).containsEntry("success", true).containsEntry("data", "hello")
			.containsEntry("msg", "操作成功").containsEntry("traceId", "463ac35c9f6413ad48485a3953bb6124");
	}

	@Test
	void failedRIsMaskedUnlessFriendlyOrParamError() {
		// Code 500: the original message is replaced by the generic text, and traceId is still
		// added.
		assertThat(rest.getForObject("/r?code=500&msg=数据库连接失败", Map.class))
			.containsEntry("code", 500).containsEntry("msg", "操作失败，请联系管理员！").containsKey("traceId");
		// 402 and 400 keep their own messages.
		assertThat(rest.getForObject("/r?code=402&msg=余额不足", Map.class)).containsEntry("msg", "余额不足");
		assertThat(rest.getForObject("/r?code=400&msg=缺少参数", Map.class)).containsEntry("msg", "缺少参数");
	}

	@Test
	void kvGetsTraceId() {
		Map<String, Object> body = rest.getForObject("/kv", Map.class);
		assertThat(body).containsEntry("name", "example");
		assertThat((String) body.get("traceId")).isNotBlank();
	}

	@Test
	void cacheableComputesOncePerKey() {
		// A random key means no entry exists for it before the first call, so equal results can
		// only come from the cache.
		String key = UUID.randomUUID().toString();
		String first = rest.getForObject("/cache/" + key, String.class);
		assertThat(rest.getForObject("/cache/" + key, String.class)).isEqualTo(first);
	}
}
