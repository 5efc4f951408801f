package brivaza.cxtl.exchanges.b2c2.v1.lib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.stream.core.WebsocketListener;
import brivaza.cxtl.common.stream.core.WsSession;
import brivaza.cxtl.exchanges.b2c2.v1.domain.B2C2InboundContainer;
import brivaza.cxtl.exchanges.b2c2.v1.domain.B2C2OrderBookSnapshot;
import brivaza.cxtl.exchanges.b2c2.v1.domain.B2C2OutboundMessage;

import java.math.BigDecimal;
import java.net.URI;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import stubs.Market;
import stubs.StandIn;

class B2C2StreamFactoryTest {

    @Test
    void priceFramesReachTheListenerAndTheSubscriptionIsReplayedAfterADrop() throws InterruptedException {
        final StandIn standIn = StandIn.start();
        final Market market = standIn.market("b2c2");
        market.reset();
        final Market.Account maker = market.account(Market.MAKER_KEY);
        market.place(maker, "ETHUSD.SPOT", "BUY", new BigDecimal("99"), BigDecimal.ONE, null, null);
        market.place(maker, "ETHUSD.SPOT", "SELL", new BigDecimal("101"), BigDecimal.ONE, null, null);

        final BlockingQueue<B2C2InboundContainer> frames = new LinkedBlockingQueue<>();
        final WsSession<B2C2OutboundMessage> session = new B2C2StreamFactory(URI.create("ws://localhost:8088/b2c2/quotes"))
                .createPrivateStream(new Credentials(Market.TEST_KEY, Market.TEST_SECRET))
                .connect(new WebsocketListener<>() {
                    @Override
                    public String id() {
                        return "b2c2-test";
                    }

                    @Override
                    public void processMessage(B2C2InboundContainer message) {
                        frames.add(message);
                    }
                });
        try {
            // This is the only subscribe the test sends; the frame after the drop depends on the
            // session replaying it.
            session.send(new B2C2OutboundMessage().setEvent("subscribe").setInstrument("ETHUSD.SPOT")
                    .setLevels(List.of(1)).setTag("t1"));
            // poll gives null after 5 seconds, which fails the test, and getData returns the
            // payload as the snapshot type.
            final B2C2OrderBookSnapshot first = frames.poll(5, TimeUnit.SECONDS).getData(B2C2OrderBookSnapshot.class);
            assertEquals("ETHUSD.SPOT", first.getSymbol());
            assertEquals(99.0, first.getLevels().getBids().get(0).getPrice());
            assertEquals(101.0, first.getLevels().getAsks().get(0).getPrice());

            market.place(maker, "ETHUSD.SPOT", "BUY", new BigDecimal("100"), BigDecimal.ONE, null, null);
            assertEquals(100.0, frames.poll(5, TimeUnit.SECONDS).getData(B2C2OrderBookSnapshot.class)
                    .getLevels().getBids().get(0).getPrice());

            standIn.ws.drop("b2c2");
            // Ten seconds leaves time to reconnect and resubscribe, and the bid of 100 placed
            // before the drop is still the best.
            final B2C2OrderBookSnapshot replayed = frames.poll(10, TimeUnit.SECONDS).getData(B2C2OrderBookSnapshot.class);
            assertEquals(100.0, replayed.getLevels().getBids().get(0).getPrice());
            // The sequence keeps rising across the reconnect instead of starting again.
            assertTrue(replayed.getSeqNo() > first.getSeqNo());
        } finally {
            // dispose runs even when an assertion fails.
            session.dispose();
        }
    }
}
