/*
 * Bound from blade.token. state defaults to false, and signKey has no default, so JwtUtil.parseJWT
 * cannot build a key until signKey is configured. The setters also allow both values to be changed
 * at runtime.
 */
package org.talvefen.core.jwt.props;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 令牌配置 (blade.token)
 */
@ConfigurationProperties("blade.token")
public class JwtProperties {

	/**
	 * 是否有状态: 开启后令牌须在 redis 中存在才有效
	 */
	private Boolean state = false;

	/**
	 * 签名密钥, 至少 32 字节
	 */
	private String signKey;

	public Boolean getState() {
		return state;
	}

	public void setState(Boolean state) {
		this.state = state;
	}

	public String getSignKey() {
		return signKey;
	}

	public void setSignKey(String signKey) {
		this.signKey = signKey;
	}
}
