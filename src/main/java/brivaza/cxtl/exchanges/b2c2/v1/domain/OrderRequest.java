/*
 * Carries the body of a new-order submission as strings, with Jackson mapping the snake_case names
 * and dropping null fields. The nested Builder takes typed values (BigDecimal, ZonedDateTime, the
 * Side and OrderType enums) and turns them into strings only in build(). build() does not run the
 * validation constraints, so a validator must be applied to the result separately. The Lombok
 * setters also accept raw strings directly, which bypasses the builder's conversions.
 */
package brivaza.cxtl.exchanges.b2c2.v1.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * OrderRequest
 * is a request to submit a new order to the exchange.
 * Validation constraints cover the number formats, the allowed sides and order types,
 * the valid_until date format and the length of the executing unit.
 *
 * client_order_id client-side identifier to recognize executed orders
 * quantity amount of the order
 * side 'buy' or 'sell'
 * instrument the instrument to trade
 * order_type 'FOK' or 'MKT'
 * price optional price
 * force_open optional flag
 * valid_until date and time until the order is valid
 * acceptable_slippage_in_basis_points optional acceptable slippage in basis points
 * executing_unit optional executing unit
 */
@NoArgsConstructor
@AllArgsConstructor
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrderRequest {

  /**
   * clientOrderId optional client-side identifier to recognize executed orders
   */
  @JsonProperty(value = "client_order_id")
  private String clientOrderId;

  /**
   * quantity
   * converted to string from BigDecimal, up to 4 decimal places
   */
  @NotBlank
  @Pattern(regexp = "\\d+\\.\\d{1,4}", message = "Quantity must be a valid number with up to 4 decimal places")
  private String quantity;

  /**
   * side
   * Can only be 'buy' or 'sell'
   */
  @NotBlank
  @Pattern(regexp = "buy|sell", message = "Side must be either 'buy' or 'sell'")
  private String side;

  /**
   * instrument
   * An instrument like BTCUSD.SPOT or LTCBTC.FX.SPOT
   */
  @NotBlank
  private String instrument;

  /**
   * Can only be 'FOK' or 'MKT'
   */
  @NotBlank
  @JsonProperty(value = "order_type")
  @Pattern(regexp = "FOK|MKT", message = "Order type must be either 'FOK' or 'MKT'")
  private String orderType;

  /**
   * price
   *
   * optional
   */
  private String price;

  /*
   * force_open
   * optional
   */
  @JsonProperty(value = "force_open")
  private Boolean forceOpen;

  /*
   * valid_until
   * format YYYY-MM-DDTHH:mm:ss.SSSSSSZ
   */
  @NotBlank
  @Pattern(regexp = "\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}\\.\\d{1,6}Z", message = "Valid until must be in the format YYYY-MM-DDTHH:MM:SS.SSSSSSZ")
  @JsonProperty(value = "valid_until")
  private String validUntil;

  /*
   * acceptable_slippage_in_basis_points
   * string between 0 and 20 with up to 2 decimal places (e.g. "3.00")
   */
  @JsonProperty(value = "acceptable_slippage_in_basis_points")
  @Pattern(regexp = "([0-9]|1[0-9])\\.\\d{1,2}|20\\.00?", message = "Acceptable slippage must be a number between 0 and 20 with up to 2 decimal places")
  private String acceptableSlippageInBasisPoints;

  /*
   * executing_unit
   * at most 50 characters
   */
  @JsonProperty(value = "executing_unit")
  @Size(max = 50, message = "Executing unit must be at most 50 characters long")
  private String executingUnit;

  /**
   * Hand-written entry point, since the class has no Lombok builder; this is the only way to get a
   * Builder because its constructor is private.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Stores raw typed inputs with no checks; each with-method overwrites the previous value and
   * returns the same instance for chaining, and nothing is converted until build().
   */
  public static class Builder {
    private String clientOrderId;
    private BigDecimal quantity;
    private String side;
    private String instrument;
    private String orderType;
    private BigDecimal price;
    private Boolean forceOpen;
    private ZonedDateTime validUntil;
    private BigDecimal acceptableSlippageInBasisPoints;
    private String executingUnit;

    private Builder() {
    }

    public Builder withClientOrderId(String clientOrderId) {
      this.clientOrderId = clientOrderId;
      return this;
    }

    public Builder withQuantity(BigDecimal quantity) {
      this.quantity = quantity;
      return this;
    }

    /**
     * Stores the enum constant's name in lower case, so a constant named BUY would become buy to
     * fit the side pattern; a null side throws NullPointerException here.
     */
    public Builder withSide(Side side) {
      this.side = side.name().toLowerCase();
      return this;
    }

    public Builder withInstrument(String instrument) {
      this.instrument = instrument;
      return this;
    }

    /**
     * Keeps the enum name unchanged, so the constant names must match the FOK or MKT pattern
     * exactly.
     */
    public Builder withOrderType(OrderType orderType) {
      this.orderType = orderType.name();
      return this;
    }

    public Builder withPrice(BigDecimal price) {
      this.price = price;
      return this;
    }

    public Builder withForceOpen(Boolean forceOpen) {
      this.forceOpen = forceOpen;
      return this;
    }

    public Builder withValidUntil(ZonedDateTime validUntil) {
      this.validUntil = validUntil;
      return this;
    }

    public Builder withAcceptableSlippageInBasisPoints(BigDecimal acceptableSlippageInBasisPoints) {
      this.acceptableSlippageInBasisPoints = acceptableSlippageInBasisPoints;
      return this;
    }

    public Builder withExecutingUnit(String executingUnit) {
      this.executingUnit = executingUnit;
      return this;
    }

    /**
     * Each call creates a new OrderRequest from the builder's current values. Unset values stay
     * null and are omitted from the JSON.
     */
    public OrderRequest build() {
      final OrderRequest orderRequest = new OrderRequest();
      orderRequest.clientOrderId = clientOrderId;
      // toPlainString avoids scientific notation, e.g. a BigDecimal equal to 1E+3 becomes "1000"
      // rather than "1E+3". The digits and scale are kept as given. The pattern needs a decimal
      // point and one to four fraction digits, so the scale of the value decides whether it
      // passes.
      orderRequest.quantity = quantity != null ? quantity.toPlainString() : null;
      orderRequest.side = side;
      orderRequest.instrument = instrument;
      orderRequest.orderType = orderType;
      // Uses the same plain-notation conversion as quantity, but price has no format constraint.
      orderRequest.price = price != null ? price.toPlainString() : null;
      // The six S letters in the expiry format below print microseconds; any finer nanosecond
      // digits are cut off rather than rounded. For example, an expiry at offset +02:00 with hour
      // 14 is written as hour 12 with the Z suffix.
      orderRequest.forceOpen = forceOpen;
      // written in UTC with a literal 'Z' suffix, as the validation pattern expects
      orderRequest.validUntil = validUntil != null ? validUntil.withZoneSameInstant(ZoneOffset.UTC)
          .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'"))
          : null;
      // Uses plain notation too, so the slippage pattern's integer range 0 to 20 and one or two
      // fraction digits depend on the BigDecimal's own scale, e.g. 3.00 gives "3.00".
      orderRequest.acceptableSlippageInBasisPoints = acceptableSlippageInBasisPoints != null
          ? acceptableSlippageInBasisPoints.toPlainString() : null;
      orderRequest.executingUnit = executingUnit;
      // Returns the built request with no validation applied.
      return orderRequest;
    }
  }
}
