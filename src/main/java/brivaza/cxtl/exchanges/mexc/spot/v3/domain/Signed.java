/*
 * A request whose parameters go out as a query string signed with the caller's credentials.
 */
package brivaza.cxtl.exchanges.mexc.spot.v3.domain;

import brivaza.cxtl.common.auth.Credentials;

public interface Signed {
    String queryString(Credentials credentials);
}
