/*
 * Turns one JSON array into a Candle. The array is read as strings, and each element is parsed
 * into a long timestamp followed by doubles. The array length picks between Candle's
 * seven-argument and six-argument constructors.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.response;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class CandleDeserializer extends JsonDeserializer<Candle> {

    @Override
    public Candle deserialize(JsonParser jsonParser, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        // Numbers inside the array are read as their text form, so the parsers below receive
        // strings.
        final String[] values = jsonParser.readValueAs(String[].class);
        // Seven or more elements use the first seven and ignore any extras. Shorter arrays take
        // the branch below, which needs at least six.
        if (values.length >= 7) {
            return new Candle(
                    Long.parseLong(values[0]),
                    Double.parseDouble(values[1]),
                    Double.parseDouble(values[2]),
                    Double.parseDouble(values[3]),
                    Double.parseDouble(values[4]),
                    Double.parseDouble(values[5]),
                    Double.parseDouble(values[6])
            );
        } else {
            return new Candle(
                    Long.parseLong(values[0]),
                    Double.parseDouble(values[1]),
                    Double.parseDouble(values[2]),
                    Double.parseDouble(values[3]),
                    Double.parseDouble(values[4]),
                    Double.parseDouble(values[5])
            );
        }
    }
}
