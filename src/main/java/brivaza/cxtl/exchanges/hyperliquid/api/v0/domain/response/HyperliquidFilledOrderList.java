/*
 * Typed list wrapper that lets Jackson bind a JSON array of fill records into
 * HyperliquidFilledOrder elements through ListResponse; unknown keys are ignored.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response;

import static com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.NoArgsConstructor;
import lombok.ToString;

@ToString
@NoArgsConstructor
@JsonInclude(NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class HyperliquidFilledOrderList extends ListResponse<HyperliquidFilledOrder> {

    private static final long serialVersionUID = -3410238446632211232L;
}
