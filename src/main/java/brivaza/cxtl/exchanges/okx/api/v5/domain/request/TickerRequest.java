/*
 * Holds the query filters for a ticker lookup, set through the builder or the setters. Jackson
 * leaves out each filter that is null, so only the ones actually set are serialized.
 */
package brivaza.cxtl.exchanges.okx.api.v5.domain.request;

import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.exchanges.okx.api.v5.domain.types.InstrumentType;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@NoArgsConstructor
@AllArgsConstructor
@Builder
@Setter
@Getter
@EqualsAndHashCode
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TickerRequest {

    private InstrumentType instType;

    private String uly;

    private String instFamily;

    private String instId;
}
