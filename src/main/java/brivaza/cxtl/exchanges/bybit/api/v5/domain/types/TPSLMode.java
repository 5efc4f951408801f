package brivaza.cxtl.exchanges.bybit.api.v5.domain.types;

public enum TPSLMode {
    /**
     * Entire position for TP/SL. Then, tpOrderType or slOrderType must be Market
     */
    FULL,

    /**
     * Partial position tp/sl. Limit TP/SL order are supported. Note: When create limit tp/sl, tpslMode is required and it must be Partial
     */
    PARTIAL
}
