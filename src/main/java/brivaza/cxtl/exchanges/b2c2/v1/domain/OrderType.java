package brivaza.cxtl.exchanges.b2c2.v1.domain;

public enum OrderType {
    FOK, // Fill or kill
    MKT, // Market
}
