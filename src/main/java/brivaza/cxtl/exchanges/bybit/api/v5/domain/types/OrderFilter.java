package brivaza.cxtl.exchanges.bybit.api.v5.domain.types;

public enum OrderFilter {
    /**
     * Active order
     */
    ORDER,

    /**
     * Conditional order
     */
    TPSL_ORDER,

    /**
     * spot TP/SL order
     */
    STOP_ORDER
}
