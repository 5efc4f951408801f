/*
 * The Codec every client uses: one ObjectMapper that leaves nulls out and otherwise keeps
 * Jackson's defaults, so unknown properties still fail unless a class says otherwise. Maps and
 * query strings are built from Jackson's own serialisation, so names, ignored properties and
 * declared order hold, and each value is the text that is sent.
 */
package brivaza.cxtl.common.codec;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

/**
 * Turns objects into JSON, maps and URL-encoded query strings, and reads JSON back, all through
 * one shared mapper. toQueryString goes through toMap, which has Jackson serialise the object into
 * an ordered map, drops null entries and renders each value as text; mapToStringBuilder then joins
 * the pairs. Read failures surface as UncheckedIOException, except in quietFromJson, which returns
 * null.
 */
@Slf4j
public class JacksonCodec implements Codec<Object> {
    /**
     * A LinkedHashMap target keeps the property order Jackson writes, and that order becomes the
     * order of the query parameters.
     */
    private static final TypeReference<LinkedHashMap<String, Object>> MAP_TYPE = new TypeReference<>() {
    };

    private final ObjectMapper mapper = new ObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL);

    @Override
    public <T> String toJson(final T dto) {
        try {
            return mapper.writeValueAsString(dto);
        } catch (final JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public <T> StringBuilder toQueryString(final T dto) {
        // A null object gives null rather than an empty builder. The two-argument form appends
        // nothing for null instead, because toMap returns an empty map.
        return dto == null ? null : toQueryString(dto, new StringBuilder());
    }

    @Override
    public <T> StringBuilder toQueryString(final T dto, final StringBuilder builder) {
        return mapToStringBuilder(toMap(dto), builder);
    }

    @Override
    public <T> Map<String, ?> toMap(final T dto) {
        final Map<String, String> result = new LinkedHashMap<>();
        if (dto != null) {
            mapper.convertValue(dto, MAP_TYPE).forEach((key, value) -> {
                if (value != null) {
                    result.put(key, toText(value));
                }
            });
        }
        return result;
    }

    private static String toText(final Object value) {
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        // Floating values pass through BigDecimal.valueOf, so the text is a short decimal with no
        // exponent and no trailing zeros: 1.0E-5 becomes 0.00001 and 100.0 becomes 100.
        if (value instanceof Double || value instanceof Float) {
            return BigDecimal.valueOf(((Number) value).doubleValue()).stripTrailingZeros().toPlainString();
        }
        // Nested objects arrive from the conversion as maps or lists and are written in their
        // toString form.
        return String.valueOf(value);
    }

    /**
     * Only values are URL-encoded as UTF-8, and keys are appended unchanged. Null values are
     * skipped without a separator, so {a=1, b=null, c=x y} gives a=1&c=x+y. Output is appended to
     * whatever the builder already holds, with no leading &.
     */
    public static StringBuilder mapToStringBuilder(final Map<String, ?> map, final StringBuilder builder) {
        boolean first = true;
        for (final Map.Entry<String, ?> e : map.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            if (!first) {
                builder.append('&');
            }
            first = false;
            builder.append(e.getKey()).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
        }
        return builder;
    }

    @Override
    public <T> T fromJson(final String json, final Class<T> type) {
        try {
            return mapper.readValue(json, type);
        } catch (final JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public <T> T quietFromJson(final String json, final Class<T> type) {
        try {
            return mapper.readValue(json, type);
        } catch (final Exception e) {
            // Only the raw text and the type name are logged, at debug level, and the cause is
            // discarded.
            log.debug("Could not read {} as {}", json, type.getSimpleName());
            return null;
        }
    }

    @Override
    public <T> List<T> fromJsonArray(final String json, final Class<T> type) {
        try {
            // The collection type carries the element class, so items are built as that class
            // rather than as maps.
            return mapper.readValue(json, mapper.getTypeFactory().constructCollectionType(List.class, type));
        } catch (final JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }
}
