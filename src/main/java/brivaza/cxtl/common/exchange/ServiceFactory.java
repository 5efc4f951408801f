/*
 * Per-exchange factory contract whose type parameters fix the order, cancel, query and outbound
 * stream types. One implementation then builds a matching Cex client and websocket connections
 * that share those types. Each websocket method takes a Class token for the inbound message type,
 * so one factory can open streams decoding different InboundMessage subtypes. Public sockets
 * optionally take a heartbeat window. Private sockets take credentials and optionally an explicit
 * Endpoint. Market-data sockets take credentials.
 */
package brivaza.cxtl.common.exchange;

import brivaza.cxtl.common.Endpoint;
import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.http.MetricsLogger;
import brivaza.cxtl.common.stream.core.WebsocketConnection;
import brivaza.cxtl.common.stream.managed.InboundMessage;

public interface ServiceFactory<ORDER_REQ, ORDER_ACK, ORDER, CANCEL_REQ, CANCEL_ACK, STREAM_OUT, ORDER_QUERY> {

    Cex<ORDER_REQ, ORDER_ACK, ORDER, CANCEL_REQ, CANCEL_ACK, ORDER_QUERY> buildCex();
    /**
     * Same client as buildCex(), but handed a MetricsLogger to use.
     */
    Cex<ORDER_REQ, ORDER_ACK, ORDER, CANCEL_REQ, CANCEL_ACK, ORDER_QUERY> buildCex(MetricsLogger metricsLogger);

    <STREAM_IN extends InboundMessage> WebsocketConnection<STREAM_OUT, STREAM_IN> buildPublicWebsocket(
        Class<STREAM_IN> inboundType
    );

    <STREAM_IN extends InboundMessage> WebsocketConnection<STREAM_OUT, STREAM_IN> buildPublicWebsocket(
        long heartbeatWindowMs,
        Class<STREAM_IN> inboundType
    );

    <STREAM_IN extends InboundMessage> WebsocketConnection<STREAM_OUT, STREAM_IN> buildPrivateWebsocket(
        Credentials credentials,
        Class<STREAM_IN> inboundType
    );

    <STREAM_IN extends InboundMessage> WebsocketConnection<STREAM_OUT, STREAM_IN> buildPrivateWebsocket(
        Endpoint endpoint,
        Credentials credentials, Class<STREAM_IN> inboundType
    );

    <STREAM_IN extends InboundMessage> WebsocketConnection<STREAM_OUT, STREAM_IN> buildMarketDataWebsocket(
        Credentials credentials, Class<STREAM_IN> inboundType
    );
}
