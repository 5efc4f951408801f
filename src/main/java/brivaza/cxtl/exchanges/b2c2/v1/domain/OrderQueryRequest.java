/*
 * Holds the filters for an order query. Jackson writes only the non-null fields, renames the two
 * creation bounds to created__gte and created__lt, and leaves clientOrderId and orderId out of the
 * JSON entirely, so those two are readable only through their getters. The Lombok builder keeps
 * limit at 50 unless it is set, and the no-args constructor gets the same 50 from the field
 * initializer. The constraints take effect only when a bean validator is run on the object.
 */
package brivaza.cxtl.exchanges.b2c2.v1.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.Pattern;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * OrderQueryRequest is a request to query orders from the exchange with various filters.
 * Validation constraints cover the date format of the creation filters and the range of the limit.
 *
 * created__gte (optional) - string YYYY-MM-DDTHH:mm:ss
 * created__lt (optional) - string YYYY-MM-DDTHH:mm:ss
 * clientOrderId (optional) - not serialized
 * orderId (optional) - not serialized
 * limit (optional) - integer maximum number of results (min 1, max 1000, default 50)
 * instrument (optional) - string
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrderQueryRequest {
  /**
   * YYYY-MM-DDTHH:mm:ss
   */
  @Pattern(regexp = "\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}", message = "createdGte must be in the format YYYY-MM-DDTHH:MM:SS")
  @JsonProperty("created__gte")
  private String createdGte;

  /**
   * The pattern must match the whole string, so a value with fractional seconds or a trailing Z
   * fails, while null passes and the bound is simply omitted; nothing checks that createdGte comes
   * before createdLt.
   */
  @Pattern(regexp = "\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}", message = "createdLt must be in the format YYYY-MM-DDTHH:MM:SS")
  @JsonProperty("created__lt")
  private String createdLt;

  /**
   * client_order_id
   *
   * Not serialized into the request body.
   */
  @JsonIgnore
  private String clientOrderId;

  /**
   * order_id
   *
   * Not serialized into the request body.
   */
  @JsonIgnore
  private String orderId;

  /**
   * instrument
   *
   * An instrument like BTCUSD.SPOT or LTCBTC.FX.SPOT
   */
  private String instrument;

  /**
   * limit
   *
   * @default 50
   * @min 1
   * @max 1000
   */
  @Builder.Default
  @Min(value = 1, message = "limit must be at least 1")
  @Max(value = 1000, message = "limit must be at most 1000")
  private Integer limit = 50;
}
