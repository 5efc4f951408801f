/*
 * Order-placement payload filled through the Lombok builder and written by Jackson under
 * snake_case keys. Fields left unset stay null and are dropped from the JSON by NON_NULL, so
 * callers set only the fields an order needs.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.coinbase.api.v3.domain.types.MarginType;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.types.Side;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Builder
@ToString
@Getter
@Setter
@EqualsAndHashCode
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderRequest {
    /**
     * The caller supplies this id; nothing here generates it.
     */
    @JsonProperty("client_order_id")
    private String clientOrderId;
    @JsonProperty("product_id")
    private String productId;
    private Side side;
    @JsonProperty("self_trade_prevention_id")
    private String selfTradePreventionId;
    /**
     * Leverage is held as text and sent as given, with no numeric check in this class.
     */
    private String leverage;
    @JsonProperty("margin_type")
    private MarginType marginType;
    @JsonProperty("retail_portfolio_id")
    private String retailPortfolioId;
    @JsonProperty("order_configuration")
    private OrderConfiguration orderConfiguration;
}
