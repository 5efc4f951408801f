/*
 * Wraps a Coinbase level2 stream message whose events are MarketDataEvent items, so it can be
 * handled as generic market data. An instance initializer marks each message as DATA, the topic
 * always reports the level2 channel name, and snapshot status comes from the first event's type.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.common.stream.managed.InboundMessage;
import brivaza.cxtl.common.stream.managed.MarketData;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.types.CoinbaseChannel;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MarketDataMessage
  extends AbstractCoinbaseInboundMessage<MarketDataEvent>
  implements MarketData {

  private static final Logger LOGGER = LoggerFactory.getLogger(
    MarketDataMessage.class
  );

  {
    // The initializer runs on every construction, Jackson's included, so messageType starts as
    // DATA.
    messageType = InboundMessage.MessageType.DATA;
  }

  @Override
  public String getTopic() {
    return CoinbaseChannel.level2.name();
  }

  // Derived from the type of the first event rather than the stored field
  @Override
  public boolean isSnapshot() {
    // Needs a non-empty events list, or get(0) throws IndexOutOfBoundsException; a first event of
    // type "snapshot" gives true, and "update" gives false.
    return events.get(0).getType().equals("snapshot");
  }

  @JsonIgnore
  public void setSnapshot(boolean isSnapshot) {
    this.isSnapshot = isSnapshot;
  }

  /**
   * JsonIgnore keeps this flag out of JSON binding.
   */
  @JsonIgnore
  private boolean isSnapshot;
}
