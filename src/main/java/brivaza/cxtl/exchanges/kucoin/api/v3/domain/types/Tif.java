/*
 * Time-in-force values, declared in the order of the numbers listed beside them.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.types;

/*
"GTC":0,"GTT":1,"IOC":2,"FOK":3
 */
public enum Tif {
    GTC,GTT,IOC,FOK
}
