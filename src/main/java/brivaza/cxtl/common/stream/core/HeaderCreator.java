/*
 * Adds handshake headers; called before every handshake, reconnects included.
 */
package brivaza.cxtl.common.stream.core;

import java.util.List;
import java.util.Map;

@FunctionalInterface
public interface HeaderCreator {
    void createHeaders(Map<String, List<String>> headers);
}
