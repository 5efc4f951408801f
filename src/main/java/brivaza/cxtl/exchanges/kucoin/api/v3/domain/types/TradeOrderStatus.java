/*
 * Trade order statuses, converted from JSON by TradeOrderStatusDeserializer.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.types;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

@JsonDeserialize(using = TradeOrderStatusDeserializer.class)
public enum TradeOrderStatus {
    MATCH, OPEN, DONE, NEW
}
