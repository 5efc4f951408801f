/*
 * A decoded reply: whether it succeeded, its error code and message, and the result it carries.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.response;

public abstract class ApiResponse<RESULT> {

    public abstract boolean isSuccess();

    public abstract String getErrorCode();

    public abstract String getErrorMessage();

    public abstract RESULT getResult();
}
