/*
 * Unchecked exception for a failed exchange API call. It keeps the raw message, the exchange's own
 * error code and a normalized ErrorCode as separate fields. The Throwable message also puts the
 * exchange code in front of the text.
 */
package brivaza.cxtl.common.exception;

import lombok.Getter;

@Getter
public class CxtlApiException extends RuntimeException {
    private final String errorMessage;
    private final String exchangeErrorCode;
    private final ErrorCode errorCode;

    public CxtlApiException(final String errorMessage, final String exchangeErrorCode, final ErrorCode errorCode) {
        super(msg(errorMessage, exchangeErrorCode));
        this.errorMessage = errorMessage;
        this.exchangeErrorCode = exchangeErrorCode;
        this.errorCode = errorCode;
    }

    public CxtlApiException(final String errorMessage, final String exchangeErrorCode, final ErrorCode errorCode, final Throwable cause) {
        super(msg(errorMessage, exchangeErrorCode), cause);
        this.errorMessage = errorMessage;
        this.exchangeErrorCode = exchangeErrorCode;
        this.errorCode = errorCode;
    }

    /**
     * Used when no exchange code is known; the category becomes UNKNOWN_ERROR.
     */
    public CxtlApiException(final String errorMessage, final Throwable cause) {
        this(errorMessage, null, ErrorCode.UNKNOWN_ERROR, cause);
    }

    /**
     * Example: message "Order rejected" with code "42" gives "[42] Order rejected". A null code
     * leaves the message unchanged.
     */
    private static String msg(final String errorMessage, final String exchangeErrorCode) {
        return (exchangeErrorCode == null) ? errorMessage : "[" + exchangeErrorCode + "] " + errorMessage;
    }
}
