/*
 * Lists result codes with client-facing messages, exposed through IResultCode. FRIENDLY_ERROR's
 * 402 matches FriendlyException.CODE, which isPass treats as pass-through.
 */
package org.talvefen.core.kanq.support.resultcode;

import org.talvefen.core.tool.api.IResultCode;

/**
 * 定制化的返回码
 *
 */
public enum KanqResultCode implements IResultCode {


	FRIENDLY_ERROR(402, "友好性提示性信息!"),
	KICKOUT_ERROR(499, "账号已在另外一个地方登录, 您已被强制退出!"),
	JWT_EXPIRED(498, "JWT超期!");


	final int code;
	final String message;

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public String getMessage() {
		return this.message;
	}

	KanqResultCode(final int code, final String message) {
		this.code = code;
		this.message = message;
	}
}
