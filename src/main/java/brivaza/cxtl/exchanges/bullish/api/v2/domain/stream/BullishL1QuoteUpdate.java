/*
 * Level-1 quote message that BullishInboundDeserializer selects for V1TALevel1 frames. It adapts
 * its BullishL1Data payload to MarketData: topic, sequence number and timestamp are all read from
 * that payload, and every message counts as a snapshot.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import brivaza.cxtl.common.stream.managed.AbstractInboundData;
import brivaza.cxtl.common.stream.managed.MarketData;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.BullishL1Data;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({"type", "dataType", "data"})
public class BullishL1QuoteUpdate extends AbstractInboundData implements MarketData {

  @JsonProperty("type")
  private String type;

  @JsonProperty("dataType")
  private String dataType;

  @JsonProperty("data")
  private BullishL1Data data;

  // level-1 quotes are always treated as full snapshots
  @JsonIgnore
  private final boolean snapshot = true;

  @Override
  @JsonIgnore
  public String getTopic() {
    // For symbol BTCUSD the topic is l1Orderbook:BTCUSD. This and the other payload getters read
    // data without a null check, so a message without data throws NullPointerException; callers
    // test hasData first.
    return String.format("l1Orderbook:%s", data.getSymbol());
  }

  @Override
  public Long getSeqNo() {
    // Passed straight through from the payload with no ordering or gap check done here.
    return data.getSequenceNumber();
  }

  @Override
  public Long getTimestamp() {
    return data.getTimestamp();
  }

  @Override
  public boolean hasData() {
    return data != null;
  }

  @Override
  public boolean isSnapshot() {
    return snapshot;
  }
}
