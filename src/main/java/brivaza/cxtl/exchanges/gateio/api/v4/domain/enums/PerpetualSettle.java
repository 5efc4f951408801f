/*
 * Lists the settle currencies for perpetual contracts, BTC, USDT and USD, without Jackson
 * annotations.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.enums;

/**
 * settle
 * String
 * True
 * Settle currency
 * Enum: "BTC" "USDT" "USD"
 */
public enum PerpetualSettle {
  BTC, USDT, USD;
}
