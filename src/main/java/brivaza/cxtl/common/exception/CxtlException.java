/*
 * Unchecked exception that carries a message and an optional error code. Both values are kept
 * separately, and the Throwable message is built from them once, in the constructors. The
 * one-argument and cause-only constructors pass a null code, so their Throwable message is just
 * the raw message.
 */
package brivaza.cxtl.common.exception;

public class CxtlException extends RuntimeException {

    private final String errorMessage;

    private final String errorCode;

    public CxtlException(String errorMessage) {
        this(errorMessage, (String) null);
    }

    public CxtlException(String errorMessage, String errorCode) {
        super(msg(errorMessage, errorCode));
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }

    public CxtlException(String errorMessage, String errorCode, Throwable cause) {
        super(msg(errorMessage, errorCode), cause);
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }

    public CxtlException(String errorMessage, Throwable cause) {
        this(errorMessage, null, cause);
    }

    /**
     * Prefixes the code only when it is non-null: code "E42" with message "bad" gives "[E42] bad",
     * while a null code returns "bad" unchanged. getErrorMessage still returns the unprefixed
     * text.
     */
    private static String msg(String errorMessage, String errorCode) {
        return (errorCode == null ? errorMessage : "[" + errorCode + "] " + errorMessage);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
