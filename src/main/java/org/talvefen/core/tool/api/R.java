package org.talvefen.core.tool.api;

/**
 * 统一响应体
 */
public class R<T> {
	private int code;
	private boolean success;
	private T data;
	private String msg;

	/**
	 * 成功, 返回数据
	 */
	public static <T> R<T> data(T data) {
		R<T> r = new R<>();
		r.setCode(200);
		r.setSuccess(true);
		r.setData(data);
		r.setMsg("操作成功");
		return r;
	}

	/**
	 * 失败
	 */
	public static <T> R<T> fail(int code, String msg) {
		R<T> r = new R<>();
		r.setCode(code);
		r.setMsg(msg);
		return r;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
