/*
 * Builds the trading client of one exchange.
 */
package brivaza.cxtl.exchanges.a.specification.lib;

import brivaza.cxtl.common.EnvironmentType;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;

import java.net.Proxy;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * Builds the trading client of one exchange, either with no explicit proxy or through the given
 * HTTP proxy. getHosts lists the base URIs for each environment.
 */
public interface ExchangeFactory<ORDER_REQ, CANCEL_REQ, ORDER_QUERY, CEX extends Cex<ORDER_REQ, CANCEL_REQ, ORDER_QUERY>> {
    Exchange getExchange();

    Map<EnvironmentType, List<URI>> getHosts();

    CEX buildCex();

    CEX buildCex(Proxy httpProxy);
}
