/*
 * Wraps a login response's JWT and records when the wrapper was created, so BullishRestClient can
 * drop the session after a fixed age. The "Bearer " header string is built on first use and then
 * cached.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.lib;

import brivaza.cxtl.exchanges.bullish.api.v2.domain.auth.BullishLoginResponse;

public class JwtTokenGenerator {

    private String bearerToken;
    private final BullishLoginResponse loginResponse;

    /**
     * Age is counted from construction of this object, not from when the login request was sent.
     */
    private final long tokenGenCreatedMs;

    public JwtTokenGenerator(BullishLoginResponse loginResponse) {
        this.loginResponse = loginResponse;
        this.tokenGenCreatedMs = System.currentTimeMillis();
    }

    // tokens are treated as expired after 12 hours
    public boolean isExpired() {
        long duration = System.currentTimeMillis() - this.tokenGenCreatedMs;
        return duration > 43200000L;
    }

    public String getBearerToken() {
        if (bearerToken == null) {
            bearerToken = "Bearer " + getJwtToken();
        }
        return bearerToken;
    }

    public String getJwtToken() {
        return loginResponse.getToken();
    }
}
