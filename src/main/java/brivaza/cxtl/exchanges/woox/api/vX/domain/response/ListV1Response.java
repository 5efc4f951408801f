/*
 * Jackson binding for responses that carry a list of typed rows; unknown JSON fields are ignored
 * and null fields are left out when serialised.
 */
package brivaza.cxtl.exchanges.woox.api.vX.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.exchanges.woox.api.vX.domain.data.ApiResponse;
import lombok.Getter;
import lombok.ToString;

import java.util.List;

@Getter
@ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ListV1Response<T> extends ApiResponse {
    /**
     * Null, not empty, when the JSON has no rows field, so callers must check before iterating.
     */
    private List<T> rows;
}
