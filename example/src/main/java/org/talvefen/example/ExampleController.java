/*
 * Exposes one GET endpoint per library feature: friendly exceptions, R results, Kv maps, caching,
 * the current user, and CAT tracing. The CAT endpoints form a loop. /cat/feign calls this same
 * application's /cat/tree through SelfClient, and returns its own request's context attributes
 * beside the callee's message-tree ids. /cat/tree runs a trivial query before reading the thread's
 * message tree.
 */
package org.talvefen.example;

import com.dianping.cat.Cat;
import com.dianping.cat.message.Message;
import com.dianping.cat.message.Transaction;
import com.dianping.cat.message.spi.MessageTree;
import com.netflix.hystrix.HystrixCommand;
import com.netflix.hystrix.HystrixCommandGroupKey;
import com.netflix.hystrix.HystrixCommandProperties;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.context.annotation.Lazy;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.talvefen.core.kanq.support.friendlyexception.FriendlyException;
import org.talvefen.core.secure.utils.ScrmAuthUtil;
import org.talvefen.core.tool.api.R;
import org.talvefen.core.tool.support.Kv;

/**
 * 示例接口
 */
@RestController
public class ExampleController {
	private final AtomicInteger computed = new AtomicInteger();
	private final ExampleMapper exampleMapper;
	private final SelfClient selfClient;

	public ExampleController(ExampleMapper exampleMapper, @Lazy SelfClient selfClient) {
		this.exampleMapper = exampleMapper;
		this.selfClient = selfClient;
	}

	@GetMapping("/friendly")
	public R<String> friendly() {
		// Always throws, so no R is returned; the response depends on how FriendlyException is
		// handled.
		throw FriendlyException.of("库存不足");
	}

	/**
	 * 带 code 时为失败的 R
	 */
	@GetMapping("/r")
	public R<String> r(@RequestParam(required = false) Integer code, @RequestParam(required = false) String msg) {
		// Without code the result is a success carrying "hello"; with ?code=400&msg=bad it is a
		// failed R with 400 and "bad", and msg may be null.
		return code == null ? R.data("hello") : R.fail(code, msg);
	}

	@GetMapping("/kv")
	public Kv kv() {
		return Kv.create().setAll(Map.of("name", "example"));
	}

	@GetMapping("/cache/{key}")
	@Cacheable("example")
	public String cache(@PathVariable String key) {
		// The shared counter only advances when the body runs, so with caching active /cache/a
		// gives "a:1", a repeat gives "a:1" again, then /cache/b gives "b:2".
		return key + ":" + computed.incrementAndGet();
	}

	@GetMapping("/user")
	public Kv user() {
		Kv user = Kv.create();
		user.put("userId", ScrmAuthUtil.getUserId());
		user.put("account", ScrmAuthUtil.getUserAccount());
		user.put("userName", ScrmAuthUtil.getUserName());
		user.put("realName", ScrmAuthUtil.getRealName());
		user.put("tenantId", ScrmAuthUtil.getTenantId());
		user.put("deptId", ScrmAuthUtil.getDeptId());
		user.put("corpId", ScrmAuthUtil.getCorpId());
		user.put("corpName", ScrmAuthUtil.getCorpName());
		user.put("roleName", ScrmAuthUtil.getUserRole());
		user.put("roleCode", ScrmAuthUtil.getRoleCode());
		user.put("clientId", ScrmAuthUtil.getClientId());
		user.put("detail", ScrmAuthUtil.getDetail());
		user.put("administrator", ScrmAuthUtil.isAdministrator());
		return user;
	}

	/**
	 * 执行一条 SQL, 返回当前 CAT 消息树
	 */
	@GetMapping("/cat/tree")
	public Kv tree(@RequestHeader(value = "application.name", required = false) String caller) {
		// The query runs before the tree is read, so anything it records on this thread shows in
		// the result.
		exampleMapper.one();
		MessageTree tree = Cat.getManager().getThreadLocalMessageTree();
		Message root = tree.getMessage();
		Kv result = Kv.create();
		result.put("type", root == null ? null : root.getType());
		// Children appear as "type:name" strings only when the root is a Transaction; otherwise
		// the value is null.
		result.put("children", root instanceof Transaction ? ((Transaction) root).getChildren().stream()
			.map(child -> child.getType() + ":" + child.getName()).collect(Collectors.toList()) : null);
		result.put("messageId", tree.getMessageId());
		result.put("parentId", tree.getParentMessageId());
		result.put("rootId", tree.getRootMessageId());
		result.put("caller", caller);
		return result;
	}

	/**
	 * 经 feign (可选在 HystrixCommand 中) 调用自身的 /cat/tree
	 */
	@GetMapping("/cat/feign")
	public Kv feign(HttpServletRequest request, @RequestParam(defaultValue = "false") boolean hystrix) {
		// hystrix=false calls the client directly; true wraps the same call in a command in group
		// "example" with a 10000 ms timeout, and execute() blocks until it returns or fails.
		Map<String, Object> callee = !hystrix ? selfClient.tree() : new HystrixCommand<Map<String, Object>>(
			HystrixCommand.Setter.withGroupKey(HystrixCommandGroupKey.Factory.asKey("example"))
				.andCommandPropertiesDefaults(HystrixCommandProperties.Setter().withExecutionTimeoutInMilliseconds(10000))) {
			@Override
			protected Map<String, Object> run() {
				return selfClient.tree();
			}
		}.execute();
		Kv result = Kv.create();
		// Each CAT context key is read from the request attributes, null when unset, so this
		// side's ids sit next to the callee's messageId, parentId and rootId.
		for (String key : new String[]{Cat.Context.ROOT, Cat.Context.PARENT, Cat.Context.CHILD}) {
			result.put(key, request.getAttribute(key));
		}
		result.put("callee", callee);
		return result;
	}
}
