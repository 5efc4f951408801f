/*
 * Request body that cancels orders by id; a null id list is left out of the JSON because of
 * NON_NULL.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Data;

import java.util.List;

@Data
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CancelRequest {
    private List<String> orderIds;

    /**
     * Wraps one id in an immutable one-item list; List.of throws NullPointerException when ordId
     * is null.
     */
    public static CancelRequest cancelByOrdId(String ordId){
        return new CancelRequest(List.of(ordId));
    }
}
