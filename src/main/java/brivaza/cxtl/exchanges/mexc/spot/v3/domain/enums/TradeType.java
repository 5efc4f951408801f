/*
 * Side of a trade or order on the private channels, sent as a number: 1 buy, 2 sell. Jackson
 * reads and writes the number through fromCode and getCode.
 */
package brivaza.cxtl.exchanges.mexc.spot.v3.domain.enums;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum TradeType {
    BUY(1),
    SELL(2);

    private final int code;

    TradeType(int code) {
        this.code = code;
    }

    @JsonValue
    public int getCode() {
        return code;
    }

    @JsonCreator
    public static TradeType fromCode(int code) {
        for (TradeType t : values()) {
            if (t.code == code) {
                return t;
            }
        }
        throw new IllegalArgumentException("Unknown trade type code: " + code);
    }
}
