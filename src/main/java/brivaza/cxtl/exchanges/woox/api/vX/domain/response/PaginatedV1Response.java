/*
 * Extends the row list with a meta block that describes which page of results the rows belong to
 * and how many records exist in total.
 */
package brivaza.cxtl.exchanges.woox.api.vX.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaginatedV1Response<T> extends ListV1Response<T> {

    /**
     * Null when the response carries no meta object.
     */
    private Meta meta;

    @Data
    public static class Meta {
        /**
         * Primitive ints, so a field missing from the JSON reads as 0 rather than null.
         */
        private int total;
        /**
         * Maps the snake_case JSON names onto camelCase Java fields.
         */
        @JsonProperty("records_per_page")
        private int recordsPerPage;
        @JsonProperty("current_page")
        private int currentPage;
    }
}
