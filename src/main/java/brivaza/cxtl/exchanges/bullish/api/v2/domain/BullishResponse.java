/*
 * Common base for exchange replies, holding a message and optional error details. When serialized
 * the fields keep the fixed order given here, and null fields are left out.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import lombok.Getter;
import lombok.ToString;

@ToString
@Getter
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"message", "errorCode", "errorCodeName"})
public class BullishResponse {

    @JsonProperty("message")
    protected String message;

    @JsonProperty("errorCode")
    protected Integer errorCode;

    @JsonProperty("errorCodeName")
    protected String errorCodeName;

    @JsonIgnore
    public boolean hasError() {
        return getErrorCode() != null && getErrorCode() > 0;
    }
}
