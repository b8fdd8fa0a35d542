package org.talvefen.core.tool.api;

/**
 * 返回码接口
 */
public interface IResultCode {

	/**
	 * 状态码
	 */
	int getCode();

	/**
	 * 消息
	 */
	String getMessage();
}
