/*
 * One public trade.
 */
package brivaza.cxtl.exchanges.a.specification.domain;

/**
 * One executed public trade: its symbol, price, quantity and side.
 */
public interface Trade {
    String getSymbol();

    double getPrice();

    double getQuantity();

    String getSide();
}
