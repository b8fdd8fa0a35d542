/*
 * Signs JWTs with the configured key and checks what the /user endpoint and ScrmAuthUtil.getUser
 * make of them. A token may arrive in the Blade-Scrm-Auth header, with a bearer prefix in any
 * case, or as a query parameter of the same name. Missing, malformed, expired or foreign-signed
 * tokens yield a placeholder user with id -1 and empty fields. With blade.token.state on, a valid
 * token only counts while redis holds it under its tenant and user key.
 */
package org.talvefen.example;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.RequestEntity;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.talvefen.core.jwt.props.JwtProperties;
import org.talvefen.core.secure.ScrmUser;
import org.talvefen.core.secure.utils.ScrmAuthUtil;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ScrmAuthTest {
	/**
	 * Claims JSON with exp and any extra claims left as format slots. user_id is a string here,
	 * yet USER expects the number 1001, so the user must be built with a conversion.
	 */
	private static final String CLAIMS = """
		{"user_id":"1001","account":"zhangsan","user_name":"张三","real_name":"张三丰","tenant_id":"000000","corp_id":88,\
		"corp_name":"塔尔维芬","role_name":"超级管理员","role_code":"administrator","client_id":"saber","exp":%d%s}""";
	/**
	 * Optional claims; leaving them out tests the defaults for dept_id, role_id and detail.
	 */
	private static final String FULL = ",\"dept_id\":\"12\",\"role_id\":\"3\",\"detail\":{\"type\":\"web\"}";
	private static final String USER = """
		{"userId":1001,"account":"zhangsan","userName":"张三","realName":"张三丰","tenantId":"000000","deptId":"12","corpId":88,\
		"corpName":"塔尔维芬","roleName":"超级管理员","roleCode":"administrator","clientId":"saber","detail":{"type":"web"},"administrator":true}""";
	/**
	 * Expected body when no user can be read: userId -1, corpId 0, empty strings, empty detail and
	 * administrator false.
	 */
	private static final String NO_USER = """
		{"userId":-1,"account":"","userName":"","realName":"","tenantId":"","deptId":"","corpId":0,\
		"corpName":"","roleName":"","roleCode":"","clientId":"","detail":{},"administrator":false}""";
	/**
	 * exp in epoch seconds, ten minutes ahead, fixed once when the class loads.
	 */
	private static final long VALID = System.currentTimeMillis() / 1000 + 600;
	@Autowired
	private TestRestTemplate rest;
	@Autowired
	private JwtProperties jwtProperties;
	@Autowired
	private StringRedisTemplate redis;

	/**
	 * Sets the payload as raw JSON so the claim types above reach the parser unchanged;
	 * Keys.hmacShaKeyFor rejects keys shorter than 32 bytes.
	 */
	private String token(String signKey, long exp, String extra) {
		return Jwts.builder().setPayload(CLAIMS.formatted(exp, extra))
			.signWith(Keys.hmacShaKeyFor(signKey.getBytes(StandardCharsets.UTF_8))).compact();
	}

	/**
	 * Each call fills the header, the query parameter, or neither, so both sources can be tested
	 * on their own.
	 */
	private Map<String, Object> user(String header, String param) {
		return rest.exchange(RequestEntity.get("/user?Blade-Scrm-Auth={t}", param).header("Blade-Scrm-Auth", header).build(), Map.class).getBody();
	}

	@Test
	void userFromHeaderOrParameter() throws Exception {
		String token = token(jwtProperties.getSignKey(), VALID, FULL);
		Map<String, Object> expected = new ObjectMapper().readValue(USER, Map.class);
		// The header uses a capitalised Bearer because JwtUtil.getToken matches the prefix without
		// regard to case.
		assertThat(user("Bearer " + token, "")).containsAllEntriesOf(expected);
		assertThat(user(null, token)).containsAllEntriesOf(expected);
	}

	@Test
	void missingBadExpiredOrForeignTokenGivesNoUser() throws Exception {
		Map<String, Object> expected = new ObjectMapper().readValue(NO_USER, Map.class);
		// The four cases are: no header, text that is not a JWT, exp 1 (long past), and a key
		// other than the configured one.
		for (String header : new String[]{null, "bearer not.a.jwt", "bearer " + token(jwtProperties.getSignKey(), 1, FULL),
			"bearer " + token("another-sign-key-that-is-long-enough-32", VALID, FULL)}) {
			assertThat(user(header, "")).containsAllEntriesOf(expected);
		}
	}

	@Test
	void userIsParsedOncePerRequestWithDefaultsForMissingClaims() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		// Empty extra: no dept_id, role_id or detail claims.
		request.addHeader("Blade-Scrm-Auth", "bearer " + token(jwtProperties.getSignKey(), VALID, ""));
		// Binds a mock request to this thread so getUser finds it without an HTTP call; the
		// finally unbinds it so it cannot leak into later tests on the thread.
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
		try {
			ScrmUser user = ScrmAuthUtil.getUser();
			// The same instance on a second call shows the user is parsed once and kept for the
			// request.
			assertThat(ScrmAuthUtil.getUser()).isSameAs(user);
			// A missing dept_id and a missing role_id both default to "-1".
			assertThat(user.getDeptId()).isEqualTo(user.getRoleId()).isEqualTo("-1");
			assertThat(user.getDetail()).isEmpty();
		} finally {
			RequestContextHolder.resetRequestAttributes();
		}
	}

	@Test
	void statefulTokenCountsOnlyWhileRedisHoldsIt() {
		String token = token(jwtProperties.getSignKey(), VALID, FULL);
		// The key layout that JwtUtil.getAccessToken reads: the prefix, tenant 000000, user 1001,
		// then the token itself.
		String key = "blade:scrm:token:000000:1001:" + token;
		// Changes the shared JwtProperties bean; the finally turns it back off and deletes the
		// key, so other tests see a stateless setup.
		jwtProperties.setState(true);
		try {
			// State is on and redis holds nothing, so even a valid token is refused.
			assertThat(user("bearer " + token, "")).containsEntry("userId", -1);
			redis.opsForValue().set(key, token);
			assertThat(user("bearer " + token, "")).containsEntry("userId", 1001);
			redis.delete(key);
			assertThat(user("bearer " + token, "")).containsEntry("userId", -1);
		} finally {
			jwtProperties.setState(false);
			redis.delete(key);
		}
	}
}
