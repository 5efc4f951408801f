/*
 * Wraps a single listenKey value; a null key is left out when serialized.
 */
package brivaza.cxtl.exchanges.mexc.spot.v3.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.Data;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
public class WSListenKey {
    private String listenKey;
}
