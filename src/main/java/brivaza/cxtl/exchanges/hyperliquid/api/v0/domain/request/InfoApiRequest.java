/*
 * Builds the request body for the info endpoint. The nested builder collects type, user and oid,
 * checks that the fields the chosen type needs are present, then copies them into a new instance.
 * Jackson leaves null fields out, so an openOrders request with no oid serializes only type and
 * user.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.types.RequestType;

import lombok.Data;

// ----------------------------------------------------------------------------------------------------------------------------
// Info api endpoint request model
// ----------------------------------------------------------------------------------------------------------------------------
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class InfoApiRequest {

    private RequestType type;
    private String user;
    /**
     * Typed as Object, so Jackson writes whatever value the caller passed according to its runtime
     * type.
     */
    private Object oid; // order id

    public static InfoEndpointRequestBuilder builder() {
        return new InfoEndpointRequestBuilder();
    }

    public static class InfoEndpointRequestBuilder {

        private RequestType type;
        private String user;
        private Object oid;

        InfoEndpointRequestBuilder() {
        }

        public InfoEndpointRequestBuilder type(RequestType type) {
            this.type = type;
            return this;
        }

        public InfoEndpointRequestBuilder user(String user) {
            this.user = user;
            return this;
        }

        public InfoEndpointRequestBuilder oid(Object oid) {
            this.oid = oid;
            return this;
        }

        public InfoApiRequest build() {
            // Only openOrders, userFills and orderStatus demand a user. Any other type, or a null
            // type, passes with user left null, which is then omitted from the JSON.
            if ((this.type == RequestType.openOrders || this.type == RequestType.userFills || this.type == RequestType.orderStatus) && this.user == null) {
                throw new IllegalArgumentException("user must not be null");
            }
            // orderStatus also needs oid. Because the user check runs first, an orderStatus
            // request missing both fails with "user must not be null".
            if ((this.type == RequestType.orderStatus) && oid == null) {
                throw new IllegalArgumentException("user and oid must not be null");
            }

            InfoApiRequest infoEndpointRequest = new InfoApiRequest();
            infoEndpointRequest.type = this.type;
            infoEndpointRequest.user = this.user;
            infoEndpointRequest.oid = this.oid;
            return infoEndpointRequest;
        }

        @Override
        public String toString() {
            return "InfoEndpointRequest.InfoEndpointRequestBuilder(type=" + this.type + ", user=" + this.user + ", oid=" + this.oid + ")";
        }

    }
}
