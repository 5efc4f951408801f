/*
 * Reply to an order placement: success_response when it was taken, error_response otherwise.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateAckResponse extends ApiResponse<CoinbaseAck> {
    /**
     * Lombok's getter for this boolean is isSuccess(), which fills in the abstract method of
     * ApiResponse straight from the reply's success flag.
     */
    private boolean success;
    @JsonProperty("success_response")
    private CoinbaseAck successResponse;
    @JsonProperty("error_response")
    private ErrorResponse errorResponse;

    @Override
    public CoinbaseAck getResult() {
        // Null when the placement failed and only error_response was sent.
        return successResponse;
    }

    @Override
    public String getErrorCode() {
        // preview_failure_reason comes before error: with both set, the preview reason is
        // returned.
        if (errorResponse != null && errorResponse.getPreviewFailureReason() != null) {
            return errorResponse.getPreviewFailureReason();
        }
        if (errorResponse != null && errorResponse.getError() != null) {
            return errorResponse.getError();
        }
        // Reached when there is no error_response, or it has neither field, which is also the case
        // on success.
        return "UNKNOWN_FAILURE_REASON";
    }

    @Override
    public String getErrorMessage() {
        if (errorResponse == null) {
            return null;
        }
        // Prefers message and falls back to error_details; both may be null, and so may the
        // result.
        return errorResponse.getMessage() != null ? errorResponse.getMessage() : errorResponse.getErrorDetails();
    }

    @Data
    @NoArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ErrorResponse {
        private String error;
        private String message;
        @JsonProperty("error_details")
        private String errorDetails;
        @JsonProperty("preview_failure_reason")
        private String previewFailureReason;
    }
}
