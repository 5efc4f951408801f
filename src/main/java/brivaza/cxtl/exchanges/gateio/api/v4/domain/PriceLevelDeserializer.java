/*
 * Jackson deserializer that turns a JSON array of price levels into a list of PriceLevel,
 * accepting either nested [price, size] arrays or objects with p and s keys. The shape is chosen
 * once, from the first element, and then applied to every element. Each value is parsed from its
 * text into BigDecimal, so quoted and unquoted numbers both work.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PriceLevelDeserializer extends JsonDeserializer<List<PriceLevel>> {

    @Override
    public List<PriceLevel> deserialize(JsonParser jsonParser, DeserializationContext context) throws IOException {

        JsonNode rootNode = jsonParser.getCodec().readTree(jsonParser);
        List<PriceLevel> priceLevels = new ArrayList<>();

        // Anything other than an array fails with a mapping error, and an empty array yields an
        // empty list.
        if (!rootNode.isArray()) {
            throw new JsonMappingException(jsonParser, "Expected an array");
        }

        // Levels come either as [price, size] arrays or as {"p", "s"} objects
        if (rootNode.size() > 0) {
            if (rootNode.get(0).isArray()) {
                fillListArrays(priceLevels, rootNode);
            } else {
                fillListObjects(priceLevels, rootNode);
            }
        }

        return priceLevels;
    }

    /**
     * Each object must have both p and s; a missing key makes node.get return null, and the asText
     * call then fails.
     */
    private void fillListObjects(List<PriceLevel> result, JsonNode rootNode){
        for (JsonNode node: rootNode) {
            PriceLevel priceLevel = new PriceLevel();
            priceLevel.setSize(new BigDecimal(node.get("s").asText()));
            priceLevel.setPrice(new BigDecimal(node.get("p").asText()));
            result.add(priceLevel);
        }
    }

    /**
     * Position decides the meaning: index 0 is price and index 1 is size, so [0.5, 12] becomes
     * price 0.5 and size 12, and any extra elements are ignored.
     */
    private void fillListArrays(List<PriceLevel> result, JsonNode rootNode){
        for (JsonNode node: rootNode) {
            PriceLevel priceLevel = new PriceLevel();
            priceLevel.setPrice(new BigDecimal(node.get(0).asText()));
            priceLevel.setSize(new BigDecimal(node.get(1).asText()));
            result.add(priceLevel);
        }
    }
}
