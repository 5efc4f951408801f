/*
 * Common envelope of the exchange's JSON replies, holding the success flag, timestamp, code and
 * message. Unknown fields are ignored.
 */
package brivaza.cxtl.exchanges.woox.api.vX.domain.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.ToString;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@ToString
public class ApiResponse {
    /**
     * A primitive field, so a reply without the flag reads as false.
     */
    @Getter
    private boolean success;

    @Getter
    private String timestamp;

    @Getter
    private Integer code;

    @Getter
    private String message;
}
