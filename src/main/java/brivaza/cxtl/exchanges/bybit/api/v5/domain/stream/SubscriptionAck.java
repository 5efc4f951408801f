/*
 * Reply to a "subscribe" request.
 */
package brivaza.cxtl.exchanges.bybit.api.v5.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SubscriptionAck extends AckMessage {

  /**
   * Jackson calls this no-argument constructor, which tags the reply as ACK; its other fields come
   * from AckMessage.
   */
  public SubscriptionAck() {
    super(MessageType.ACK);
  }
}
