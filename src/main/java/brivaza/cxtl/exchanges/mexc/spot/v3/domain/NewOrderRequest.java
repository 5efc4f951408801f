/*
 * Builds the signed query string for a new spot order from fields set through chained setters.
 * Null fields are left out of both the JSON output and the query. queryString adds each non-null
 * parameter in a fixed order, joins them with "&", signs that exact text with the given
 * credentials, and appends the signature last.
 */
package brivaza.cxtl.exchanges.mexc.spot.v3.domain;

import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.security.HmacUtils;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.enums.OrderSide;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.enums.OrderType;
import lombok.Data;
import lombok.SneakyThrows;
import lombok.experimental.Accessors;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.StringJoiner;

@Data
@Accessors(chain=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NewOrderRequest implements Signed {

    private String symbol; // Trading pair

    private OrderSide side; // Order direction

    private OrderType type; // Order type

    private BigDecimal quantity; // Order quantity

    private String quoteOrderQty; // Order total amount

    private BigDecimal price; // Order price

    private String newClientOrderId; // User-defined order ID

    private Long recvWindow; // Receive window

    private Long timestamp;  // Timestamp

    @Override
    @SneakyThrows
    public String queryString(Credentials credentials) {

        StringJoiner j = new StringJoiner("&");

        if (null != symbol) {
            j.add("symbol=" + URLEncoder.encode(symbol, StandardCharsets.UTF_8));
        }

        if (null != side) {
            j.add("side=" + URLEncoder.encode(side.name(), StandardCharsets.UTF_8));
        }

        if (null != type) {
            j.add("type=" + URLEncoder.encode(type.name(), StandardCharsets.UTF_8));
        }

        if (null != quantity) {
            // toPlainString avoids exponent notation, so 1E+3 is sent as "1000"; plain decimal
            // text needs no URL encoding.
            j.add("quantity=" + quantity.toPlainString());
        }

        if (null != quoteOrderQty) {
            j.add("quoteOrderQty=" + URLEncoder.encode(quoteOrderQty, StandardCharsets.UTF_8));
        }

        if (null != price) {
            j.add("price=" + price.toPlainString());
        }

        if (null != newClientOrderId) {
            j.add("newClientOrderId=" + URLEncoder.encode(newClientOrderId, StandardCharsets.UTF_8));
        }

        if (null != recvWindow) {
            j.add("recvWindow=" + recvWindow);
        }

        // timestamp is only sent if the caller set it.
        if (null != timestamp) {
            j.add("timestamp=" + timestamp);
        }

        String queryString = j.toString();

        // The signature covers the encoded string exactly as built, so changing any parameter's
        // order or encoding here also changes the signed input.
        String signature = HmacUtils.sign(credentials, queryString);

        // The signature is added after signing, so it is never part of its own input.
        return queryString + "&signature=" + signature;
    }
}
