/*
 * Shared base for GET replies that derives success from the error field: isSuccess is true only
 * while error is null, so a reply with no error key counts as success. Unknown keys are skipped on
 * read and null fields are left out on write.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.NoArgsConstructor;

@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)

public abstract class GetApiResponse<RESULT> extends ApiResponse<RESULT> {
    @JsonProperty("error")
    private String errorCode;
    @JsonProperty("error_details")
    private String errorMessage;

    @Override
    public boolean isSuccess() {
        return errorCode == null;
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

}
