/*
 * Binds the shared CaseInsensitiveEnumDeserializer to TradeOrderStatus by passing it the enum
 * class it must produce.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.types;

import brivaza.cxtl.common.codec.CaseInsensitiveEnumDeserializer;

public class TradeOrderStatusDeserializer extends CaseInsensitiveEnumDeserializer<TradeOrderStatus> {

    public TradeOrderStatusDeserializer() {
        super(TradeOrderStatus.class);
    }
}
