// Plain stand-in for the host platform's class: the user of the current request.
package kd.bos.context;

public class RequestContext {
	private static final RequestContext CURRENT = new RequestContext();
	private long currUserId;

	public static RequestContext get() {
		return CURRENT;
	}

	public long getCurrUserId() {
		return currUserId;
	}

	/** Host side. */
	public void setCurrUserId(long currUserId) {
		this.currUserId = currUserId;
	}
}
