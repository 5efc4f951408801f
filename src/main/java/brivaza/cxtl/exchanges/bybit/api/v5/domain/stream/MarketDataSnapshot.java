/*
 * A public market-data push of type "snapshot": the topic, its time and the raw data, an object for
 * order books and an array for trades.
 */
package brivaza.cxtl.exchanges.bybit.api.v5.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.JsonNode;

import brivaza.cxtl.common.stream.managed.AbstractInboundMessage;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MarketDataSnapshot extends AbstractInboundMessage {

  private String topic;

  private String type;

  private Long ts;

  private JsonNode data;

  public MarketDataSnapshot() {
    super(MessageType.DATA);
  }
}
