/*
 * A GET reply that comes in pages: has_next tells whether another page follows, cursor is sent to
 * ask for it.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@NoArgsConstructor
public abstract class GetApiPagingResponse<RESULT> extends GetApiResponse<RESULT> {
    @JsonProperty("has_next")
    private boolean hasNext;
    @JsonProperty("cursor")
    private String cursor;
}
