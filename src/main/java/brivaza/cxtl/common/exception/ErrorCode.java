/*
 * Normalized error categories held by CxtlApiException alongside the exchange's own code.
 */
package brivaza.cxtl.common.exception;

public enum ErrorCode {
    INSUFFICIENT_BALANCE,
    INVALID_QTY,
    BAD_PX,
    INVALID_SYMBOL,
    UNKNOWN_ORDER,
    UNKNOWN_ERROR,
    INVALID_ARGUMENT;
}
