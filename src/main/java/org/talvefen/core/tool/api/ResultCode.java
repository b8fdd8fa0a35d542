/*
 * Common result codes, each pairing a numeric status with a message; PARAM_VALID_ERROR uses 400.
 */
package org.talvefen.core.tool.api;

/**
 * 通用返回码
 */
public enum ResultCode implements IResultCode {

	PARAM_VALID_ERROR(400, "参数校验失败");

	final int code;
	final String message;

	ResultCode(final int code, final String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public String getMessage() {
		return message;
	}
}
