/*
 * The error body of B2C2's REST API: a list of errors, each with a code, a message and the field
 * it concerns. Order and RFQ responses extend it, so an error list can arrive on either.
 */
package brivaza.cxtl.exchanges.b2c2.v1.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorResponse {
    private List<Error> errors;

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Error {
        private int code;
        private String message;
        private String field;
    }
}
