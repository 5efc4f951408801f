/*
 * Serialization contract used by the REST client: it renders request DTOs as JSON, query strings
 * or flat maps, and parses response JSON into single objects or lists.
 */
package brivaza.cxtl.common.codec;

import java.util.List;
import java.util.Map;

public interface Codec<BASE> {
    <T extends BASE> String toJson(final T dto);

    <T extends BASE> StringBuilder toQueryString(final T dto);

    <T extends BASE> StringBuilder toQueryString(final T dto, final StringBuilder builder);

    <T extends BASE> Map<String, ?> toMap(final T dto);

    <T extends BASE> T fromJson(String json, Class<T> type);

    <T extends BASE> T quietFromJson(String json, Class<T> type);

    <T extends BASE> List<T> fromJsonArray(String json, Class<T> type);
}
