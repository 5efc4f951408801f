/*
 * Cause of a balance change pushed on the account channel, read by name.
 */
package brivaza.cxtl.exchanges.mexc.spot.v3.domain.enums;

public enum ChangedType {
    ENTRUST, ENTRUST_CANCEL, DEAL
}
