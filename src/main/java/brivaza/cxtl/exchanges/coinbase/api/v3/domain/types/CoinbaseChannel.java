/*
 * Lists the WebSocket channel names, each flagged by whether subscribing to it needs
 * authentication.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.types;

public enum CoinbaseChannel {
    heartbeats(false),
    candles(false),
    status(false),
    ticker(false),
    ticker_batch(false),
    level2(false),
    /**
     * user is the only channel marked private.
     */
    user(true),
    market_trades(false);

    private boolean isPrivate;

    CoinbaseChannel(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public boolean isPrivate() {
        return isPrivate;
    }
}
