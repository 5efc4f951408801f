/*
 * A listed instrument.
 */
package brivaza.cxtl.exchanges.a.specification.domain;

/**
 * A tradable symbol together with its base and quote asset.
 */
public interface Ticker {
    String getSymbol();

    String getBaseAsset();

    String getQuoteAsset();
}
