/*
 * Supplies the URL string of a configured endpoint.
 */
package brivaza.cxtl.common;

public interface Endpoint {
	String getUrl();
}
