/*
 * An order as the exchange returns it; the futures order already carries every field.
 */
package brivaza.cxtl.exchanges.binance.general.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Order extends brivaza.cxtl.exchanges.binance.fapi.domain.Order {
}
