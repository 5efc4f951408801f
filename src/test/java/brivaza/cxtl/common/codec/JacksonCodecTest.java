/*
 * Checks JacksonCodec's conversions to a map, a query string and JSON, covering field order,
 * renaming, ignored and null fields, number formatting and URL encoding. It also checks that
 * strict reading rejects unknown fields and that the quiet reader returns null.
 */
package brivaza.cxtl.common.codec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class JacksonCodecTest {
    private final JacksonCodec codec = new JacksonCodec();

    /**
     * Fixes the property order so map keys and query string follow a known sequence; hidden is
     * listed but dropped by JsonIgnore, and the null note is left out.
     */
    @JsonPropertyOrder({"symbol", "price", "qty", "note", "hidden", "side"})
    public static class Request {
        public String symbol = "BTC USDT";
        // 0.00001 shows the query form stays plain decimal, while toJson writes 1.0E-5.
        public double price = 0.00001;
        @JsonProperty("quantity")
        public BigDecimal qty = new BigDecimal("1E+3");
        public String note = null;
        @JsonIgnore
        public String hidden = "x";
        public String side = "BUY";
    }

    /**
     * Only one field, so any other JSON key makes strict reading throw.
     */
    public static class Strict {
        public int id;
    }

    @Test
    void queryStringMapAndBuilderAgreeKeepOrderAndDropNulls() {
        final Map<String, ?> map = codec.toMap(new Request());
        assertEquals(List.of("symbol", "price", "quantity", "side"), List.copyOf(map.keySet()));
        assertEquals("0.00001", map.get("price"));
        assertEquals("1000", map.get("quantity"));

        final String expected = "symbol=BTC+USDT&price=0.00001&quantity=1000&side=BUY";
        assertEquals(expected, codec.toQueryString(new Request()).toString());
        assertEquals(expected, JacksonCodec.mapToStringBuilder(map, new StringBuilder()).toString());
        // A passed builder is appended to rather than cleared, so "a=1&" stays in front.
        assertEquals("a=1&" + expected, codec.toQueryString(new Request(), new StringBuilder("a=1&")).toString());

        final Map<String, Object> withNull = new LinkedHashMap<>();
        withNull.put("a", null);
        withNull.put("b", "c/d");
        // The null value is skipped and '/' is percent-encoded as %2F.
        assertEquals("b=c%2Fd", JacksonCodec.mapToStringBuilder(withNull, new StringBuilder()).toString());
        assertNull(codec.toQueryString(null));
        assertEquals(Map.of(), codec.toMap(null));
    }

    @Test
    void readingIsStrictAndQuietReadingGivesNull() {
        assertEquals(7, codec.fromJson("{\"id\":7}", Strict.class).id);
        assertEquals(List.of(1, 2), codec.fromJsonArray("[{\"id\":1},{\"id\":2}]", Strict.class).stream().map(s -> s.id).toList());
        assertThrows(RuntimeException.class, () -> codec.fromJson("{\"id\":7,\"other\":1}", Strict.class));
        // Both a valid object with an unknown field and text that is not JSON give null here.
        assertNull(codec.quietFromJson("{\"code\":500}", Strict.class));
        assertNull(codec.quietFromJson("not json", Strict.class));
        assertEquals("{\"symbol\":\"BTC USDT\",\"price\":1.0E-5,\"quantity\":1E+3,\"side\":\"BUY\"}", codec.toJson(new Request()));
    }
}
