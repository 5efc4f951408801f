/*
 * Level-2 order book message selected for V1TALevel2 frames. It adapts the BullishQuote payload to
 * MarketData by building a topic from the symbol, taking the timestamp from the payload and the
 * sequence number from the end of its range.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.common.stream.managed.AbstractInboundData;
import brivaza.cxtl.common.stream.managed.MarketData;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class BullishOrderBookUpdate extends AbstractInboundData implements MarketData {

  @JsonProperty("type")
  private String type;

  @JsonProperty("dataType")
  private String dataType;

  @JsonProperty("data")
  private BullishQuote data;

  @Override
  public boolean isSnapshot() {
    // A null type throws NullPointerException. Any value other than snapshot, such as update,
    // counts as an incremental change.
    return type.equals("snapshot");
  }

  @Override
  @JsonIgnore
  public String getTopic() {
    // For symbol ETHUSD the topic is l2Orderbook:ETHUSD; a null data field throws
    // NullPointerException.
    return String.format("l2Orderbook:%s", data.getSymbol());
  }

  // the last entry of the sequence number range
  @Override
  public Long getSeqNo() {
    // For a range [101, 105] this returns 105, and an empty range throws
    // IndexOutOfBoundsException.
    return data.getSequenceNumberRange().get(data.getSequenceNumberRange().size()-1);
  }

  @Override
  public Long getTimestamp() {
    return data.getTimestamp();
  }

  @Override
  public boolean hasData() {
    return data != null;
  }
}
