/*
 * Holds two messages per error: a friendly one for the client, and a detail one plus an optional
 * context object for logs. The constructors are protected, so code outside the package and outside
 * subclasses gets instances from of(), which reuses the friendly text as the detail text.
 * Constructors without a cause pass the detail text to RuntimeException. Those with a cause pass
 * the cause instead, so getMessage then returns the cause's toString.
 */
package org.talvefen.core.kanq.support.friendlyexception;

/**
 * 友好性异常
 * <p>
 * friendlyMsg 返回给客户端, detailMsg 与 context 用于日志排查
 */
public class FriendlyException extends RuntimeException {
	/**
	 * Same value as KanqResultCode.FRIENDLY_ERROR; the trace-id processor's isPass keys on it to
	 * keep these messages unmasked.
	 */
	public static final int CODE = 402;
	private static final long serialVersionUID = 1L;
	private final String friendlyMsg;
	private final String detailMsg;
	/**
	 * Transient, so serialization skips it and a deserialized copy holds null here.
	 */
	private final transient Object context;

	protected FriendlyException(String friendlyMsg) {
		this(friendlyMsg, friendlyMsg, null);
	}

	protected FriendlyException(String friendlyMsg, String detailMsg, Object context) {
		super(detailMsg);
		this.friendlyMsg = friendlyMsg;
		this.detailMsg = detailMsg;
		this.context = context;
	}

	protected FriendlyException(String friendlyMsg, Throwable cause, Object context) {
		this(friendlyMsg, friendlyMsg, cause, context);
	}

	protected FriendlyException(Throwable cause, Object context) {
		this(cause.getMessage(), cause.getMessage(), cause, context);
	}

	private FriendlyException(String friendlyMsg, String detailMsg, Throwable cause, Object context) {
		super(cause);
		this.friendlyMsg = friendlyMsg;
		this.detailMsg = detailMsg;
		this.context = context;
	}

	public static FriendlyException of(String friendlyMsg) {
		return new FriendlyException(friendlyMsg);
	}

	public String getFriendlyMsg() {
		return friendlyMsg;
	}

	public String getDetailMsg() {
		return detailMsg;
	}

	public Object getContext() {
		return context;
	}

	@Override
	public String toString() {
		StringBuilder logSb = new StringBuilder();
		logSb.append("--- current context is [ ");
		logSb.append(getContext() == null ? "null" : getContext().toString());
		logSb.append("]");
		logSb.append(System.lineSeparator());
		logSb.append("--- detail msg is [ ");
		logSb.append(detailMsg);
		logSb.append("]");
		logSb.append(System.lineSeparator());
		logSb.append("--- friendly msg is [ ");
		logSb.append(friendlyMsg);
		logSb.append("]");
		logSb.append(System.lineSeparator());
		logSb.append("--- parent toString is  [ ");
		logSb.append(super.toString());
		return logSb.toString();
	}
}
