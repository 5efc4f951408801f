/*
 * Read-only market data of one exchange: instruments, public trades and candles.
 */
package brivaza.cxtl.exchanges.a.specification.lib;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.a.specification.domain.Olhcv;
import brivaza.cxtl.exchanges.a.specification.domain.Ticker;
import brivaza.cxtl.exchanges.a.specification.domain.Trade;

import java.net.Proxy;
import java.util.List;
import java.util.Map;

import reactor.core.publisher.Mono;

/**
 * Reads public market data of one exchange, with every call a lazy Mono. getTickers groups
 * instruments by asset class, and getSupportedAssetClasses tells which classes the exchange
 * covers.
 */
public interface ExchangeDataInterface<TICKER extends Ticker, CANDLE_REQ> {
    Exchange getExchange();

    Proxy getProxy();

    AssetClass[] getSupportedAssetClasses();

    Mono<? extends Map<AssetClass, ? extends List<TICKER>>> getTickers();

    /**
     * By default the credentials are ignored and the public tickers are returned; an
     * implementation may override this to use the account.
     */
    default Mono<? extends Map<AssetClass, ? extends List<TICKER>>> getTickers(Credentials credentials) {
        return getTickers();
    }

    Mono<? extends List<? extends Trade>> getLatestPublicTrades(AssetClass assetClass, String symbol);

    Mono<? extends List<? extends Olhcv>> getOlhcv(CANDLE_REQ request);
}
