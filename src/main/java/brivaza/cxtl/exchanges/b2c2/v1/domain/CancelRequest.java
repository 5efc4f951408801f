/*
 * Stateless cancel request kept as one shared instance, which the holder class creates on the
 * first getInstance call.
 */
package brivaza.cxtl.exchanges.b2c2.v1.domain;

/**
 * This is a B2C2 request for cancel
 */
public class CancelRequest {
	private CancelRequest() {}

	private static class SingletonHelper {
		private static final CancelRequest INSTANCE = new CancelRequest();
	}

	public static CancelRequest getInstance() {
		return CancelRequest.SingletonHelper.INSTANCE;
	}
}
