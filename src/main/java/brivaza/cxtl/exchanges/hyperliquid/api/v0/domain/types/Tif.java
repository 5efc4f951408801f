/*
 * Time-in-force choices; createOrder passes the request's Tif straight into the limit part of each
 * order it builds.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.types;

public enum Tif {
    //	  Add liquidity only (post-only order). Orders that would take liquidity are not allowed and instead are immediately canceled
    //	  Immediate or cancel. Orders are not allowed to rest on the book and any portion that does not fill is immediately canceled
    //	  Good till cancel.
    Alo, Ioc, Gtc
}
