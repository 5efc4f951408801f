/*
 * Holds the WOO REST and WebSocket addresses for production and staging, and the Domains enum
 * groups each set into an Endpoints value. A caller picks a domain and reads its endpoints. It may
 * then pass them to wrap, which returns a new set whose stream URLs end in an application id.
 */
package brivaza.cxtl.exchanges.woox.api.vX.lib;

import brivaza.cxtl.common.Endpoint;
import brivaza.cxtl.common.Endpoints;

import lombok.Getter;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

public class WooXEndpoints {
    @RequiredArgsConstructor
    public enum ProdEndpoint implements Endpoint {
        REST("https://api.woo.org"),
        PUBLIC_STREAM("wss://wss.woo.org/ws/stream"),
        PRIVATE_STREAM("wss://wss.woo.org/v2/ws/private/stream"),
        ;

        @Getter
        @NonNull
        private final String url;
    }

    @RequiredArgsConstructor
    public enum StagingEndpoint implements Endpoint {
        REST("https://api.staging.woo.org"),
        PUBLIC_STREAM("wss://wss.staging.woo.org/ws/stream"),
        PRIVATE_STREAM("wss://wss.staging.woo.org/v2/ws/private/stream"),
        ;

        @Getter
        @NonNull
        private final String url;
    }

    // Appends the application id to both stream URLs; the REST endpoint is kept as is.
    public static Endpoints wrap(final Endpoints endpoints, final String applicationId) {
        // The argument order is REST, public stream, private stream, the same order the Domains
        // constructors use.
        return new Endpoints(
                endpoints.restApi(),
                new ApplicationEndpoint(endpoints.publicStream(), applicationId),
                new ApplicationEndpoint(endpoints.privateStream(), applicationId)
        );
    }

    private static final class ApplicationEndpoint implements Endpoint {
        private final String url;

        public ApplicationEndpoint(final Endpoint endpoint, final String applicationId) {
            this.url = endpoint.getUrl() + "/" + applicationId;
        }

        @Override
        public String getUrl() {
            return this.url;
        }
    }

    /**
     * Each constant holds one fixed endpoint set, and wrap never changes it but builds a new one.
     */
    public enum Domains {
        PROD(new Endpoints(ProdEndpoint.REST, ProdEndpoint.PUBLIC_STREAM, ProdEndpoint.PRIVATE_STREAM)),
        STAGING(new Endpoints(StagingEndpoint.REST, StagingEndpoint.PUBLIC_STREAM, StagingEndpoint.PRIVATE_STREAM));

        @Getter
        private final Endpoints endpoints;

        Domains(final Endpoints endpoints) {
            this.endpoints = endpoints;
        }
    }
}
