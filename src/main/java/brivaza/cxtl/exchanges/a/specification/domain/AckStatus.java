/*
 * Outcome of a place or cancel request.
 */
package brivaza.cxtl.exchanges.a.specification.domain;

public enum AckStatus {
    SUCCESS,
    FAIL,
    PENDING,
    NOT_FAILED
}
