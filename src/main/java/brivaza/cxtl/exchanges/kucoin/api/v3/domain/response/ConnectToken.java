/*
 * Holds a connect-token response: a token plus the servers it can be used against. Jackson skips
 * unknown keys and omits nulls on output.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

import java.util.List;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConnectToken {
    @JsonProperty("token")
    private String token;

    @JsonProperty("instanceServers")
    private List<InstanceServer> instanceServers;

    /**
     * Absent primitive fields stay at their defaults: encrypt false, and both ping values 0.
     */
    @Data
    public static class InstanceServer {
        @JsonProperty("endpoint")
        private String endpoint;

        @JsonProperty("encrypt")
        private boolean encrypt;

        @JsonProperty("protocol")
        private String protocol;

        @JsonProperty("pingInterval")
        private int pingInterval;

        @JsonProperty("pingTimeout")
        private int pingTimeout;
    }
}
