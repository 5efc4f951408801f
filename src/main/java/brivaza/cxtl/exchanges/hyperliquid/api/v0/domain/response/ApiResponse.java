/*
 * Envelope of a reply: whether it succeeded, the error text when it did not, and the result.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response;

public abstract class ApiResponse<RESULT> {

	public abstract boolean isSuccess();

	public abstract String getErrorMessage();

	public abstract RESULT getResult();
}
