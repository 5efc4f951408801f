package brivaza.cxtl.common.stream.managed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import brivaza.cxtl.common.codec.JacksonCodec;
import brivaza.cxtl.common.stream.core.TyrusWebsocketConnection;
import brivaza.cxtl.common.stream.core.WebsocketListener;
import brivaza.cxtl.common.stream.core.WsSession;
import brivaza.cxtl.common.stream.pojo.PojoWebsocketConnection;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.junit.jupiter.api.Test;

import stubs.StandIn;
import stubs.Ws;

class ManagedWsSessionTest {

    public static class Frame implements InboundMessage {
        public String kind;

        /**
         * The type is derived from kind by valueOf, so a frame whose kind names no MessageType
         * constant cannot report a type.
         */
        @Override
        @JsonIgnore
        public MessageType getMessageType() {
            return MessageType.valueOf(kind);
        }
    }

    public static class Reply implements OutboundMessage {
        public String kind;

        Reply(String kind) {
            this.kind = kind;
        }

        @Override
        @JsonIgnore
        public MessageType getMessageType() {
            return MessageType.valueOf(kind);
        }
    }

    @Test
    void aPingIsAnsweredWithThePongSupplierAndOnlyDataReachesTheListener() throws InterruptedException {
        final BlockingQueue<String> serverReceived = new LinkedBlockingQueue<>();
        StandIn.start().ws("core-ping", new Ws.Handler() {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                conn.send("{\"kind\":\"PING\"}");
                conn.send("{\"kind\":\"ACK\"}");
                conn.send("{\"kind\":\"DATA\"}");
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                serverReceived.add(message);
            }
        });
        final BlockingQueue<InboundMessage.MessageType> delivered = new LinkedBlockingQueue<>();
        final WsSession<Reply> session = new PojoWebsocketConnection<Reply, Frame>(
                new TyrusWebsocketConnection(URI.create("ws://localhost:8088/core-ping"), null, null),
                id -> {
                    final ManagedWsSession<Reply, Frame> managed = new ManagedWsSession<>(id, new JacksonCodec(), Frame.class);
                    managed.enablePong(() -> new Reply("PONG"));
                    return managed;
                })
                .connect(new WebsocketListener<>() {
                    @Override
                    public String id() {
                        return "ping-test";
                    }

                    @Override
                    public void processMessage(Frame message) {
                        delivered.add(message.getMessageType());
                    }
                });
        try {
            assertEquals("{\"kind\":\"PONG\"}", serverReceived.poll(5, TimeUnit.SECONDS));
            assertEquals(InboundMessage.MessageType.DATA, delivered.poll(5, TimeUnit.SECONDS));
            // Checks that no other frame was queued by the time DATA arrived.
            assertEquals(0, delivered.size());
        } finally {
            session.dispose();
        }
    }
}
