/*
 * Base class for info responses: every one reports success and carries no error message, and
 * subclasses supply the result.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response;

public abstract class InfoApiResponse<RESULT> extends ApiResponse<RESULT> {

	@Override
	public boolean isSuccess() {
		return true;
	}

	@Override
	public String getErrorMessage() {
		return null;
	}

}
