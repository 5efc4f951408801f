/*
 * Jackson binding for a response whose payload sits in a single typed data field, on top of the
 * fields ApiResponse already carries.
 */
package brivaza.cxtl.exchanges.woox.api.vX.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.exchanges.woox.api.vX.domain.data.ApiResponse;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiV3Response<T> extends ApiResponse {

    /**
     * Left null when the JSON has no data field.
     */
    private T data;
}
