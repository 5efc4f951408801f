/*
 * Lets callers add headers to a request, given the text that describes its payload or query; that
 * text may be null.
 */
package brivaza.cxtl.common.http;

import okhttp3.Request;

public interface HeaderBuilder {

    Request.Builder addHeaders(Request.Builder builder, final String message);
}
