/*
 * Turns an order-placement reply's inner object into a CreateAck from the first entry of
 * data.statuses, which may be an error, a filled order or a resting order. The checks run in that
 * order, so an entry holding "error" wins over the others. An entry matching none of them, such as
 * a bare string, leaves the CreateAck as constructed.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class CreateAckDeserializer extends JsonDeserializer<CreateAck> {

    @Override
    public CreateAck deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {

        CreateAck ack = new CreateAck();

        ObjectMapper mapper = (ObjectMapper) p.getCodec();
        JsonNode rootNode = mapper.readTree(p);

        JsonNode data = rootNode.get("data").get("statuses").get(0);
        if (data.has("error")) {
            ack.setOrderStatus("error");
            ack.setErrorMessage(data.get("error").asText());
        } else if (data.has("filled")) {
            JsonNode filled = data.get("filled");
            ack.setOrderStatus("filled");
            ack.setOrderId(filled.get("oid").asText());
            if (filled.has("cloid")) {
                ack.setClientOrderId(filled.get("cloid").asText());
            }
            // asDouble parses textual numbers, so "0.001" gives 0.001; text that is not a number
            // gives 0.0.
            ack.setTotalSz(filled.get("totalSz").asDouble());
            ack.setAvgPx(filled.get("avgPx").asDouble());
        } else if (data.has("resting")) {
            // For a resting entry only the id and the optional client id are read; totalSz and
            // avgPx stay unset.
            JsonNode resting = data.get("resting");
            ack.setOrderId(resting.get("oid").asText());
            ack.setOrderStatus("resting");
            if (resting.has("cloid")) {
                ack.setClientOrderId(resting.get("cloid").asText());
            }
        }

        return ack;
    }
}
