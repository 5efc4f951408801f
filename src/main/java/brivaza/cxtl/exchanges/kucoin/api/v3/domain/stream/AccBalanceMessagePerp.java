/*
 * Jackson model of a balance push that the stream deserializer selects for the perpetual-asset
 * balance topic; its payload is the nested AccBalance, and unknown JSON fields are skipped rather
 * than failing the parse.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode(callSuper = false)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@ToString
public class AccBalanceMessagePerp extends AccBalanceMessage<AccBalanceMessagePerp.AccBalance> {

    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AccBalance {
        /**
         * Boxed types let a field missing from the JSON stay null instead of defaulting to zero.
         */
        private Double availableBalance;
        private Double holdBalance;
        private String currency;
        private Long timestamp;

    }
}
