/*
 * Turns a cancel reply's inner object into a CancelAck using only the first entry of
 * data.statuses. A plain string entry becomes the status, and an object holding "error" becomes
 * status "error" with that message.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class CancelAckDeserializer extends JsonDeserializer<CancelAck> {

    @Override
    public CancelAck deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {

        CancelAck response = new CancelAck();

        ObjectMapper mapper = (ObjectMapper) p.getCodec();
        JsonNode rootNode = mapper.readTree(p);

        // Requires data.statuses to exist with at least one entry, or a null comes back and the
        // next check throws; later entries are ignored. An entry of any other shape leaves the
        // CancelAck as constructed.
        JsonNode data = rootNode.get("data").get("statuses").get(0);
        if (data.isTextual()) {
            // {"status":"ok","response":{"type":"cancel","data":{"statuses":["success"]}}}
            response.setStatus(data.asText());
        } else if (data.isObject() && data.has("error")) {
            // {"error":"..."} entry in the statuses list
            response.setStatus("error");
            response.setErrorMessage(data.get("error").asText());
        }

        return response;
    }
}
