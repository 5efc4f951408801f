/*
 * Carries optional filters for an order lookup, built with the Lombok builder. Fields left unset
 * stay null, and NON_NULL drops them when the object is serialized.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

@Getter
@Builder
@AllArgsConstructor
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class BullishOrderQuery {

    private final String symbol;

    private final String clientOrderId;

    private final Side side;

    private final BullishOrderStatus status;

    private final String tradingAccount;

}
