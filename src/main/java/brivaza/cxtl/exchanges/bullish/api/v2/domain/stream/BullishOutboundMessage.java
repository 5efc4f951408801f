/*
 * Base for JSON-RPC 2.0 commands sent over the stream. Every instance carries fixed jsonrpc and
 * type values, the method name given to the constructor and a generated id. Subclasses supply
 * params, and null fields are left out of the JSON.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain.stream;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.common.stream.managed.OutboundMessage;

import java.util.concurrent.atomic.AtomicLong;

import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;

@Getter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class BullishOutboundMessage<PARAMS> implements OutboundMessage {

  /**
   * Shared by all subclasses and threads. incrementAndGet gives each new message a distinct id,
   * starting at 1, in construction order.
   */
  private static AtomicLong IDS = new AtomicLong();

  @JsonProperty("jsonrpc")
  private final String jsonrpc = "2.0";

  @JsonProperty("type")
  private final String type = "command";

  @NonNull
  @JsonProperty("method")
  private String method;

  @JsonProperty("id")
  private final String id = Long.toString(IDS.incrementAndGet());

  public BullishOutboundMessage(@NonNull String method) {
    this.method = method;
  }

  public abstract PARAMS getParams();

  /**
   * Maps each command to its wire name, for example PING to keepalivePing. The constructor takes
   * any string, so a caller passes the method value itself.
   */
  public enum MethodType {
    SUBSCRIBE("subscribe"),
    UNSUBSCRIBE("unsubscribe"),
    PING("keepalivePing");

    final String method;

    MethodType(String method) {
      this.method = method;
    }
  }
}
