/*
 * Futures variant of the general Order. It adds only a fixed asset class, and Jackson neither
 * writes nor reads that field.
 */
package brivaza.cxtl.exchanges.binance.fapi.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.binance.general.domain.Order;

import lombok.Data;
import lombok.EqualsAndHashCode;

/** Represents an order for a submitted futures asset trade */
@Data
@EqualsAndHashCode(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class FutureOrder extends Order {

    /**
     * Final and preset, so Lombok gives only a getter; equality still compares it along with
     * Order's fields.
     */
    @JsonIgnore private final AssetClass assetClass = AssetClass.FUTURE;
}
