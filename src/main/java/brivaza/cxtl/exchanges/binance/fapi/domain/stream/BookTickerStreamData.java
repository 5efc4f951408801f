/*
 * Jackson-bound model of one book-ticker stream event: the best bid and ask price and quantity for
 * one symbol, read from single-letter JSON keys. Unknown keys are skipped, and null fields are
 * left out when it is written back out. The object acts as both the container and the payload. Its
 * topic is built from the symbol, and a missing symbol marks it as empty.
 */
package brivaza.cxtl.exchanges.binance.fapi.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.common.stream.managed.AbstractInboundMessage;
import brivaza.cxtl.common.stream.managed.InboundMessage;
import brivaza.cxtl.common.stream.managed.MarketData;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class BookTickerStreamData extends AbstractInboundMessage
  implements BinanceInboundContainer, MarketData {

    @JsonProperty("e")
    private String eventType;

    @JsonProperty("E")
    private Long timestamp;

    @JsonProperty("s")
    private String symbol;

    @JsonProperty("u")
    private Long seqNo;

    @JsonProperty("T")
    private Long transactionTime;

    @JsonProperty("b")
    private Double bid;

    @JsonProperty("B")
    private Double bidQty;

    @JsonProperty("a")
    private Double ask;

    @JsonProperty("A")
    private Double askQty;

    /**
     * Not tied to a short key and starts as true, unlike OrderBookStreamData, which starts as
     * false.
     */
    private boolean snapshot = true;

    public BookTickerStreamData() {
        // Jackson builds instances through this no-arg constructor, so every parsed ticker carries
        // the inherited DATA type.
        messageType = MessageType.DATA;
    }

    /**
     * Ignored because the method returns this, and serializing it would recurse without end.
     */
    @JsonIgnore
    @Override
    public InboundMessage getData() {
        return this;
    }

    @Override
    public String getTopic() {
        // Symbol "BTCUSDT" gives "BTCUSDT@bookTicker", and a null symbol gives "null@bookTicker".
        return String.format("%s@bookTicker", symbol);
    }

    @Override
    public boolean hasData() {
        // Only the symbol is checked, so a message with a symbol but null prices still counts as
        // having data.
        return this.symbol != null;
    }
}
