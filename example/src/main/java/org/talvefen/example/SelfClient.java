/*
 * Feign client aimed at this application's own base URL from example.self-url, fetching /cat/tree
 * as a map.
 */
package org.talvefen.example;

import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;

/**
 * 指向示例应用自身的 feign 客户端 (example.self-url)
 */
@FeignClient(name = "self", url = "${example.self-url}")
public interface SelfClient {

	@GetMapping("/cat/tree")
	Map<String, Object> tree();
}
