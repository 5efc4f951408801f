/*
 * Methods of the messages sent over the websocket, written by name.
 */
package brivaza.cxtl.exchanges.mexc.spot.v3.domain.enums;

public enum WSMethod {
    PING, SUBSCRIPTION, UNSUBSCRIPTION
}
