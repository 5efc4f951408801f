/*
 * error frame: data is the server's text.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import brivaza.cxtl.common.stream.managed.InboundMessage;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorMessage extends AbstractHyperliquidInboundMessage<String> {

    /**
     * Tags every instance as ERROR at construction, so a deserialized error frame carries that
     * type with no further step; the server's text sits in data.
     */
    public ErrorMessage() {
        this.messageType = InboundMessage.MessageType.ERROR;
    }
}
