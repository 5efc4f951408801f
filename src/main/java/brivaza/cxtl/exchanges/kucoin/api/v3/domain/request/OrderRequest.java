/*
 * Holds the parameters of an order request, built with the Lombok builder and serialized by
 * Jackson. Six fields are marked @NotNull for bean validation. NON_NULL inclusion omits unset
 * fields from the output, and unknown JSON properties are ignored when reading.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.types.OrderType;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.types.Side;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.types.Tif;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.types.TradeType;

import javax.validation.constraints.NotNull;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderRequest {
    @NotNull
    private AssetClass assetClass;

    @NotNull
    private String clientOid;

    @NotNull
    private Side side;

    @NotNull
    private String symbol;

    @NotNull
    private OrderType type;

    @NotNull
    private Double size;

    private TradeType tradeType;

    private String stp;

    private Double price;

    private Tif timeInForce;

    private Integer leverage;

    private Long cancelAfter;

    private Boolean postOnly;

    private Boolean hidden;

    private Boolean iceberg;

    private String visibleSize;

    private Double funds;
}
