/*
 * HTTP verbs the REST client sends; name() is the verb.
 */
package brivaza.cxtl.common.http;

public enum Method {
    GET,
    POST,
    PUT,
    DELETE
}
