/*
 * Reads JWTs from request input. getToken strips an optional bearer prefix, parseJWT checks the
 * signature with the configured HMAC key and returns the claims, and getAccessToken looks the
 * token up in redis for stateful mode. parseJWT and getAccessToken both fetch their beans through
 * SpringUtil, so they only work after the context has been set.
 */
package org.talvefen.core.jwt;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.JwtParser;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.talvefen.core.jwt.props.JwtProperties;
import org.talvefen.core.tool.utils.SpringUtil;
import org.talvefen.core.tool.utils.StringUtil;

/**
 * jwt 工具类
 */
public class JwtUtil {
	private static final Logger log = LoggerFactory.getLogger(JwtUtil.class);
	/**
	 * Lower case, but the match ignores case, so "Bearer " and "BEARER " are stripped too.
	 */
	private static final String BEARER = "bearer ";
	private static final String TOKEN_CACHE_KEY = "blade:scrm:token:";

	/**
	 * 去掉可选的 bearer 前缀 (不区分大小写), 空值为 null
	 */
	public static String getToken(String auth) {
		// Null, empty and whitespace-only input all give null.
		if (!StringUtil.isNotBlank(auth)) {
			return null;
		}
		// Example: "Bearer abc" gives "abc"; "abc" is returned unchanged, and so is "bearer"
		// without the trailing space.
		return auth.regionMatches(true, 0, BEARER, 0, BEARER.length()) ? auth.substring(BEARER.length()) : auth;
	}

	/**
	 * 校验签名并解析令牌, 格式错误、过期或密钥不符时为 null
	 */
	public static Claims parseJWT(String jsonWebToken) {
		// The key is read on every call, so a changed signKey applies to the next parse. A key
		// under 32 bytes makes hmacShaKeyFor throw here, outside the try, so the caller gets the
		// exception rather than null.
		String signKey = SpringUtil.getBean(JwtProperties.class).getSignKey();
		JwtParser parser = Jwts.parserBuilder().setSigningKey(Keys.hmacShaKeyFor(signKey.getBytes(StandardCharsets.UTF_8))).build();
		try {
			// parseClaimsJws requires a signed token. A past exp, a bad signature or malformed
			// text throw JwtException, and null or empty input throws IllegalArgumentException;
			// each of these gives null.
			return parser.parseClaimsJws(jsonWebToken).getBody();
		} catch (JwtException | IllegalArgumentException e) {
			log.debug("令牌无效: {}", e.getMessage());
			return null;
		}
	}

	/**
	 * 签发服务存于 redis 的令牌, 键为 blade:scrm:token:{tenantId}:{userId}:{token}
	 */
	public static String getAccessToken(String tenantId, String userId, String token) {
		// Returns null when the key is not in redis.
		return SpringUtil.getBean(StringRedisTemplate.class).opsForValue()
			.get(TOKEN_CACHE_KEY + tenantId + ":" + userId + ":" + token);
	}
}
