/*
 * Base of every inbound websocket frame: the channel that names it and its data.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.stream;

import brivaza.cxtl.common.stream.managed.AbstractInboundMessage;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public abstract class AbstractHyperliquidInboundMessage<D> extends AbstractInboundMessage {

    private String channel;

    protected D data;
}
