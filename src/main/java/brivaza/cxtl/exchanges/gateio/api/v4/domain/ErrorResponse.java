/*
 * The body of a failed REST call: the error label (its constant name on the wire) and a message.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain;

import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.ErrorLabel;

import lombok.Data;

@Data
public class ErrorResponse {
    private ErrorLabel label;
    private String message;
}
