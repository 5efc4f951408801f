/*
 * One candle of a product; start is in UNIX seconds.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.exchanges.a.specification.domain.Olhcv;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Candle implements Olhcv {
    private String start;
    private Double low;
    private Double high;
    private Double open;
    private Double close;
    private Double volume;

    @Override
    @JsonIgnore
    public Long getStartMs() {
        // Turns seconds into milliseconds: "1700000000" gives 1700000000000. Text that is not a
        // number throws NumberFormatException.
        return start == null ? null : Long.parseLong(start) * 1000;
    }
}
