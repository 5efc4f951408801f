/*
 * Base of the private balance frames of spot and perp accounts.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.common.stream.managed.InboundMessage;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Equality and toString include the inherited type, topic, subject and data, so two balance frames
 * differ whenever any of those differ.
 */
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class AccBalanceMessage<T> extends KucoinInboundMessage<T> {

    /**
     * Jackson builds subclasses through this no-argument constructor, so each spot or perp balance
     * frame is typed as DATA without reading any field.
     */
    public AccBalanceMessage() {
        messageType = InboundMessage.MessageType.DATA;
    }
}
