/*
 * Carries an instrument id and a result limit for a trades query. Both are strings, and Jackson
 * omits whichever one is left null.
 */
package brivaza.cxtl.exchanges.okx.api.v5.domain.request;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@NoArgsConstructor
@AllArgsConstructor
@Builder
@Setter
@Getter
@EqualsAndHashCode
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TradeRequest {

    private String instId;

    private String limit;
}
