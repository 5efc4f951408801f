/*
 * Maps a create-order reply by reducing its data array to the first per-order ack. That ack's
 * sCode stands in for the outer response code.
 */
package brivaza.cxtl.exchanges.okx.api.v5.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateAckResponse extends ApiResponse<OkxAck> {
    @JsonProperty("data")
    private List<OkxAck> data;
    @JsonProperty("inTime")
    private String inTime;
    @JsonProperty("outTime")
    private String outTime;

    @Override
    public OkxAck getData() {
        // Without this guard, get(0) would throw on a reply that carries no acks.
        if(data == null || data.isEmpty()) {
            return null;
        }
        return data.get(0);
    }

    @Override
    public String getCode() {
        OkxAck data = getData();
        if(data!=null) {
            // The outer code is used only when no ack is present at all.
            return data.getSCode();
        }
        return super.getCode();
    }
}
