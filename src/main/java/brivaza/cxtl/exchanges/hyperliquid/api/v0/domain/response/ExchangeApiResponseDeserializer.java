/*
 * Reads the outer reply envelope, with its "status" and "response" fields, into a newly built
 * instance of the chosen ExchangeApiResponse subclass. On "ok" the response node goes back through
 * the same ObjectMapper to be mapped as the Ack type. On "err" the node's text becomes the error
 * message. Subclasses only choose the two classes through the constructor.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import brivaza.cxtl.exchanges.a.specification.domain.Ack;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ExchangeApiResponseDeserializer<T extends Ack> extends JsonDeserializer<ExchangeApiResponse<T>> {

    /**
     * Class that the "ok" payload is mapped to with treeToValue.
     */
    private final Class<T> responseType;

    /**
     * Concrete envelope class, created through its no-argument constructor.
     */
    private final Class<? extends ExchangeApiResponse<T>> responseClass;

    public ExchangeApiResponseDeserializer(Class<T> responseType, Class<? extends ExchangeApiResponse<T>> responseClass) {
        this.responseType = responseType;
        this.responseClass = responseClass;
    }

    @Override
    public ExchangeApiResponse<T> deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {

        ObjectMapper mapper = (ObjectMapper) p.getCodec();
        JsonNode rootNode = mapper.readTree(p);

        // If "status" is missing, get returns null and this line throws before the try block, so
        // that error is not wrapped.
        String status = rootNode.get("status").asText();
        JsonNode responseNode = rootNode.get("response");

        ExchangeApiResponse<T> response = null;
        // Each failure in this block, including the unknown-status one, surfaces as
        // IllegalArgumentException with the original as its cause. For example, status "pending"
        // gives "Deserialization failed" wrapping "Unknown status: pending".
        try {
            response = createResponseObject(responseClass);
            response.setStatus(status);
            if ("ok".equals(status)) {
                response.setAck(mapper.treeToValue(responseNode, responseType));
            } else if ("err".equals(status)) {
                // A textual node yields its string here; an object node would give an empty
                // string.
                response.setErrorMessage(responseNode.asText());
            } else {
                throw new IllegalArgumentException("Unknown status: " + status);
            }
            return response;
        } catch (Exception e) {
            throw new IllegalArgumentException("Deserialization failed ", e);
        }
    }

    public ExchangeApiResponse<T> createResponseObject(Class<? extends ExchangeApiResponse<T>> responseClass) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        try {
            // Looks up the no-argument constructor; the catch below rethrows these exceptions
            // unchanged.
            Constructor<? extends ExchangeApiResponse<T>> constructor = responseClass.getDeclaredConstructor();
            return constructor.newInstance();
        } catch (NoSuchMethodException | InvocationTargetException e) {
            throw e;
        }
    }
}
