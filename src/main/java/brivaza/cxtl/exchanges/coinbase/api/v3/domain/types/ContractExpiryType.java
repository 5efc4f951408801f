/*
 * Lists the contract expiry kinds a product can report.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.types;

public enum ContractExpiryType {
    UNKNOWN_CONTRACT_EXPIRY_TYPE, EXPIRING, PERPETUAL
}
