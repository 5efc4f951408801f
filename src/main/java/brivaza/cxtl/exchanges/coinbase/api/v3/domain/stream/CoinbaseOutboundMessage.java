/*
 * Builds the JSON request sent on the stream to subscribe to or unsubscribe from a channel for a
 * list of product ids. The static factories all go through one private request method, which
 * passes a MessageType to the constructor and then sets channel, product ids and an optional jwt.
 * The constructor derives the serialized type from that MessageType. NON_NULL inclusion drops
 * unset fields from the JSON, so a public subscription carries no jwt field.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.common.stream.managed.OutboundMessage;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.types.CoinbaseChannel;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.types.OutboundMessageType;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode(callSuper = false)
@Getter
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@ToString(callSuper = true)
public class CoinbaseOutboundMessage implements OutboundMessage {

  /**
   * Used only inside the program, not serialized; it decides which wire type the constructor sets.
   */
  @JsonIgnore @NonNull protected MessageType messageType;

  @Setter private OutboundMessageType type;

  @Setter private CoinbaseChannel channel;

  /**
   * Null for public subscriptions and unsubscribes, so NON_NULL leaves the field out.
   */
  @Setter private String jwt;

  @Setter
  @JsonProperty("product_ids")
  private List<String> productIds;

  /**
   * Only SUBSCRIPTION and UNSUBSCRIBE set the type; any other MessageType leaves it null, so no
   * type field is written.
   */
  public CoinbaseOutboundMessage(@NonNull final MessageType messageType) {
    this.messageType = messageType;
    if (messageType == MessageType.SUBSCRIPTION) {
      this.type = OutboundMessageType.subscribe;
    } else if (messageType == MessageType.UNSUBSCRIBE) {
      this.type = OutboundMessageType.unsubscribe;
    }
  }

  /**
   * The only factory that passes a jwt, for channels that need authentication.
   */
  public static CoinbaseOutboundMessage subscribePrivate(
      final CoinbaseChannel channel, final List<String> productIds, final String jwt) {
    return request(MessageType.SUBSCRIPTION, channel, productIds, jwt);
  }

  public static CoinbaseOutboundMessage subscribePublic(
      final CoinbaseChannel channel, final List<String> productIds) {
    return request(MessageType.SUBSCRIPTION, channel, productIds);
  }

  public static CoinbaseOutboundMessage unsubscribe(
      final CoinbaseChannel channel, final List<String> productIds) {
    return request(MessageType.UNSUBSCRIBE, channel, productIds);
  }

  /**
   * Passes a null jwt, so the serialized request has no jwt field.
   */
  private static CoinbaseOutboundMessage request(
      final MessageType type, final CoinbaseChannel channel, final List<String> productIds) {
    return request(type, channel, productIds, null);
  }

  private static CoinbaseOutboundMessage request(
      final MessageType type,
      final CoinbaseChannel channel,
      final List<String> productIds,
      final String jwt) {
    final var request = new CoinbaseOutboundMessage(type);
    request.setChannel(channel);
    request.setProductIds(productIds);
    request.setJwt(jwt);
    return request;
  }

  /**
   * JsonIgnore keeps Jackson from treating this setter as a JSON property.
   */
  @JsonIgnore
  public void setMessageType(@NonNull final MessageType messageType) {
    this.messageType = messageType;
  }
}
