/*
 * Inbound stream message that carries a list of fills of one concrete Fill type.
 */
package brivaza.cxtl.common.domain;

import brivaza.cxtl.common.stream.managed.InboundMessage;

import java.util.List;

public interface ExecutionUpdate<T extends Fill> extends InboundMessage {

    List<T> getFills();

}
