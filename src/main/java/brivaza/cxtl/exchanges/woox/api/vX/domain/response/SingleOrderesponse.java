/*
 * Binds a single order reply: the WooOrder fields plus the success, code and message status
 * fields, read from the same JSON object.
 */
package brivaza.cxtl.exchanges.woox.api.vX.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.exchanges.woox.api.vX.domain.data.WooOrder;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SingleOrderesponse extends WooOrder {
    /**
     * A primitive, so it reads false when the JSON has no success field.
     */
    private boolean success;
    /**
     * Boxed, so it stays null when absent instead of defaulting to 0.
     */
    private Integer code;
    private String message;
}
