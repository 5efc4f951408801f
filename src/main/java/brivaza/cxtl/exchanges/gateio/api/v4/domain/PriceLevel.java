/*
 * One order book level: price and size.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.math.BigDecimal;

@Data
@NoArgsConstructor
public class PriceLevel {
    private BigDecimal price;
    private BigDecimal size;
}
