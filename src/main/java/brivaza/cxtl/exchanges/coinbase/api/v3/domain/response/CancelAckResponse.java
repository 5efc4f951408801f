/*
 * Reply to a batch cancel: one result per order id; the first one is the answer.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@Getter
@Setter
@ToString
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CancelAckResponse extends ApiResponse<CoinbaseAck> {
    private List<CoinbaseAck> results;

    @Override
    public boolean isSuccess() {
        // Only the first result counts: a null or empty list, or a first success that is null or
        // false, reads as failure.
        return results != null && !results.isEmpty() && Boolean.TRUE.equals(results.get(0).getSuccess());
    }

    @Override
    public CoinbaseAck getResult() {
        // Null when there are no results, so callers must check it before use.
        return results == null || results.isEmpty() ? null : results.get(0);
    }

    @Override
    public String getErrorCode() {
        final CoinbaseAck result = getResult();
        // Gives UNKNOWN_FAILURE_REASON when there is no result or the result has no reason, which
        // is also the case on success.
        return result != null && result.getFailureReason() != null ? result.getFailureReason() : "UNKNOWN_FAILURE_REASON";
    }

    @Override
    public String getErrorMessage() {
        // The cancel reply carries no separate message, so the reason stands in as the message.
        return getErrorCode();
    }
}
