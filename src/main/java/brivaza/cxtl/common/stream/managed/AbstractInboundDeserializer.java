/*
 * Picks a concrete message class for each incoming JSON object and binds the object to it through
 * Jackson. The deserializer reads the whole object into a tree and asks each Target, in list
 * order, whether it recognises that tree. The tree is bound to the class returned by the first
 * Target that matches, and the subclass then wraps the result as T. A Target either looks up one
 * top-level field and maps its text to a class, or evaluates a JsonPath expression over the
 * re-serialised tree.
 */
package brivaza.cxtl.common.stream.managed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jayway.jsonpath.JsonPath;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NonNull;

import net.minidev.json.JSONArray;

/**
 * Target order is the precedence order, so a broad Target placed early shadows narrower ones
 * behind it.
 */
public abstract class AbstractInboundDeserializer<T extends InboundMessage> extends JsonDeserializer<Object> {
    private final List<Target> targets;

    protected AbstractInboundDeserializer(List<Target> targets) {
        this.targets = targets;
    }

    @Override
    public final T deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        // The codec must be an ObjectMapper because it is cast on the next line. The tree is read
        // once and used both to detect the type and to bind the value.
        ObjectNode node = jp.getCodec().readTree(jp);
        ObjectMapper mapper = (ObjectMapper) jp.getCodec();
        return wrap(mapper.treeToValue(node, determineTargetClass(node, mapper)));
    }

    protected abstract T wrap(InboundMessage message);

    private Class<? extends InboundMessage> determineTargetClass(final JsonNode node, final ObjectMapper mapper)
            throws IOException {
        for (Target t : targets) {
            final Class<? extends InboundMessage> type = t.matches(node, mapper) ? t.getType(node, mapper) : null;
            if (type != null) {
                return type;
            }
        }
        // Reached when no Target matches or maps the value, including when the target list is empty.
        throw new IOException("Type identifier not found");
    }

    public interface Target {
        abstract boolean matches(final JsonNode node, final ObjectMapper mapper);

        @NonNull
        abstract Class<? extends InboundMessage> getType(final JsonNode node, final ObjectMapper mapper)
                throws IOException;
    }

    protected abstract static class SingleNodeTarget implements Target {
        abstract String getId();

        abstract Class<? extends InboundMessage> get(final String type);

        @Override
        public boolean matches(JsonNode root, ObjectMapper mapper) {
            // Jackson returns null only for an absent field, so a field present with a JSON null
            // value still matches.
            return root.get(getId()) != null;
        }

        @NonNull
        @Override
        public Class<? extends InboundMessage> getType(JsonNode root, ObjectMapper mapper) {
            // asText gives the textual form of any scalar, so a numeric field with value 5 is
            // looked up as the key "5".
            return get(root.get(getId()).asText());
        }
    }

    @Getter
    @AllArgsConstructor
    public static class JsonPathTarget implements Target {
        final String path;
        final Map<String, Class<? extends InboundMessage>> mappings;

        @Override
        public boolean matches(JsonNode root, ObjectMapper mapper) {
            try {
                final String json = mapper.writeValueAsString(root);
                // Paths starting with $ are read as a JSONArray and match only when exactly one
                // element comes back. Any exception, such as a missing path or a result that is
                // not an array, counts as no match.
                if (path.startsWith("$")) {
                    JSONArray array = JsonPath.read(json, path);
                    return array.size() == 1;
                } else {
                    return JsonPath.read(json, path).toString() != null;
                }
            } catch (Exception e) {
                return false;
            }
        }

        @NonNull
        @Override
        public Class<? extends InboundMessage> getType(JsonNode root, ObjectMapper mapper) throws IOException {
            String key = null;
            String json = null;
            try {
                json = mapper.writeValueAsString(root);
            } catch (Exception e) {
                throw new IOException(e);
            }
            if (path.startsWith("$")) {
                JSONArray array = JsonPath.read(json, path);
                // When called from determineTargetClass, matches has already confirmed exactly one
                // element, so index 0 exists.
                key = array.get(0).toString();
            } else {
                key = JsonPath.read(json, path).toString();
            }
            // Unlike MapTarget, an unmapped key fails the whole deserialisation here, with an
            // IOException that names the key.
            if (key != null && mappings.containsKey(key)) {
                return mappings.get(key);
            } else {
                throw new IOException("Unknown type identifier: " + key);
            }
        }
    }

    @Getter
    @AllArgsConstructor
    public static final class MapTarget extends SingleNodeTarget {
        final String id;
        final Map<String, Class<? extends InboundMessage>> mappings;

        @Override
        public Class<? extends InboundMessage> get(String s) {
            // Returns null for an unmapped value, and determineTargetClass then moves on to later
            // Targets.
            return mappings.get(s);
        }
    }

    @Getter
    @AllArgsConstructor
    public static final class StaticMapping extends SingleNodeTarget {
        final String id;
        final Class<? extends InboundMessage> type;

        @Override
        public Class<? extends InboundMessage> get(final String s) {
            // Ignores the field's value, so the presence of the field alone selects the type.
            return type;
        }
    }

    @Getter
    @AllArgsConstructor
    public static final class ContainsTarget extends SingleNodeTarget {
        final String id;
        final Map<String, Class<? extends InboundMessage>> mappings;

        @Override
        public Class<? extends InboundMessage> get(String s) {
            // Matches by substring in the map's iteration order. For a value "book.50.X" with keys
            // "book" and "50", whichever entry comes first wins, so the map's ordering decides
            // overlaps; no hit returns null.
            for (Map.Entry<String, Class<? extends InboundMessage>> e : mappings.entrySet()) {
                if (s.contains(e.getKey())) {
                    return e.getValue();
                }
            }
            return null;
        }
    }

    @Getter
    @AllArgsConstructor
    public static abstract class CustomizeMapTarget extends SingleNodeTarget {
        final String id;
        final Map<String, Class<? extends InboundMessage>> mappings;

        @Override
        public Class<? extends InboundMessage> get(String s) {
            // The subclass rewrites the raw field text before the exact lookup.
            s = customizedKey(s);
            return mappings.get(s);
        }

        public abstract String customizedKey(String key);
    }
}
