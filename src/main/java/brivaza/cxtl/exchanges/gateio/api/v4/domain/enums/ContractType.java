/*
 * Names the two contract kinds, declared as DIRECT then INVERSE; unlike the enums with a getValue,
 * it carries no Jackson annotations.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.enums;

/**
 * contract_type
 * str
 * Contract type;
 * - inverse means positions are denominated in contract size while direct means in underlying currency.
 * Order contract amount is specified by size, which is the number of contracts, e.g. 20 means 20 contracts.
 * Notice that when cross_order_size is true, size is used to specify order amount.
 * - Values:
 * inverse
 * direct
 */
public enum ContractType {
    DIRECT, INVERSE
}
