/*
 * Trade direction, written to JSON as its lowercase name, so BUY becomes "buy".
 */
package brivaza.cxtl.exchanges.b2c2.v1.domain;

import com.fasterxml.jackson.annotation.JsonValue;

public enum Side {
    BUY,
    SELL;

    @JsonValue
    public String toLower() {
        return name().toLowerCase();
    }
}
