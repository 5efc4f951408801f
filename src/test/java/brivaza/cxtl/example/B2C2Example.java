/*
 * Places a 0.5 fill-or-kill buy of BTCUSD.SPOT at a limit of 100 through a B2C2Cex built from the
 * factory's UNIT_TEST settings. It then fetches the same order by the id the exchange returned and
 * prints both results.
 */
package brivaza.cxtl.example;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.exchanges.b2c2.v1.domain.OrderQueryRequest;
import brivaza.cxtl.exchanges.b2c2.v1.domain.OrderRequest;
import brivaza.cxtl.exchanges.b2c2.v1.domain.OrderResponse;
import brivaza.cxtl.exchanges.b2c2.v1.domain.OrderType;
import brivaza.cxtl.exchanges.b2c2.v1.domain.Side;
import brivaza.cxtl.exchanges.b2c2.v1.lib.B2C2Cex;
import brivaza.cxtl.exchanges.b2c2.v1.lib.B2C2ExchangeFactory;

import java.math.BigDecimal;

/**
 * Builds a B2C2 client against the running stand-in, places an order and reads it back.
 */
public class B2C2Example {
    public static void main(String[] args) {
        final Credentials credentials = new Credentials("test-key", "test-secret");
        final B2C2Cex cex = new B2C2ExchangeFactory(B2C2ExchangeFactory.UNIT_TEST).buildCex();

        final OrderResponse placed = cex.placeOrder(credentials, OrderRequest.builder()
                .withClientOrderId("example-1")
                .withInstrument("BTCUSD.SPOT")
                .withSide(Side.BUY)
                .withOrderType(OrderType.FOK)
                .withQuantity(new BigDecimal("0.5"))
                .withPrice(new BigDecimal("100"))
                .build()).block();
        System.out.println("placed: " + placed.getOrderId() + " " + placed.getAckStatus());

        // The lookup uses the exchange-assigned order id, not the client id example-1.
        final OrderResponse read = cex.getOrder(credentials,
                OrderQueryRequest.builder().orderId(placed.getOrderId()).build()).block();
        System.out.println("read back: " + read);
        // System.exit ends the JVM even if non-daemon threads are still running.
        System.exit(0);
    }
}
