package brivaza.cxtl.exchanges.gateio.api.v4.domain.perpetual;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.gateio.api.v4.domain.OrderBookRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.PerpetualSettle;

import lombok.Data;
import lombok.NonNull;
import lombok.experimental.Accessors;

/**
 * The class represents the order book request.
 */
@Data
@Accessors(chain = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PerpetualOrderBookRequest implements OrderBookRequest {

    @JsonIgnore
    @NonNull
    private PerpetualSettle settle;

    @JsonProperty("contract")
    @NonNull
    private String contract;

    //Merged depth
    @JsonProperty("interval")
    private String interval;

    //Order book level
    @JsonProperty("limit")
    private Integer limit;

    //Whether to return order book ID
    @JsonProperty("with_id")
    private Boolean withId;

    /**
     * @param settle   settlement currency, required.
     * @param contract futures contract, required.
     */
    public PerpetualOrderBookRequest(@NonNull PerpetualSettle settle,
                                     @NonNull String contract) {
        this.settle = settle;
        this.contract = contract;
    }
}
