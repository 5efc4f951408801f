/*
 * Generic page wrapper: paging counters plus the items, whose element type comes from the caller's
 * type reference.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

import java.util.List;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaginatedData<ITEM> {

    @JsonProperty("currentPage")
    private int currentPage;

    @JsonProperty("pageSize")
    private int pageSize;

    @JsonProperty("totalNum")
    private int totalNum;

    @JsonProperty("totalPage")
    private int totalPage;

    /**
     * Stays null when the response has no items key.
     */
    @JsonProperty("items")
    private List<ITEM> items;

}
