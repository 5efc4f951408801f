/*
 * Spot balance frame (/account/balance): one currency's total, available and held amounts and
 * their changes, with the event that changed them.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@ToString(callSuper = true)
public class AccBalanceMessageSpot extends AccBalanceMessage<AccBalanceMessageSpot.SpotBalance> {

    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SpotBalance {
        private String currency;
        private Double total;
        private Double available;
        private Double availableChange;
        private Double hold;
        private Double holdChange;
        private String relationEvent;
        private Long time;
    }
}
