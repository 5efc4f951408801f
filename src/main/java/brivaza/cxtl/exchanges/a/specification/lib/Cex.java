/*
 * The trading API of one exchange: place, cancel and query orders. Every call is a lazy Mono.
 */
package brivaza.cxtl.exchanges.a.specification.lib;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.exchanges.a.specification.domain.Ack;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.a.specification.domain.Order;

import java.net.Proxy;
import java.util.List;

import reactor.core.publisher.Mono;

public interface Cex<ORDER_REQ, CANCEL_REQ, ORDER_QUERY> {
    Exchange getExchange();

    Proxy getProxy();

    Mono<? extends Ack> placeOrder(Credentials credentials, ORDER_REQ order);

    Mono<? extends Ack> cancelOrder(Credentials credentials, CANCEL_REQ request);

    Mono<? extends List<? extends Order>> getOrders(Credentials credentials, ORDER_QUERY orderQuery);

    Mono<? extends Order> getOrder(Credentials credentials, ORDER_QUERY orderQuery);
}
