/*
 * Generic page wrapper that binds a JSON response's category, its items of type T and a next-page
 * cursor; unknown JSON fields are skipped and null fields are left out when written.
 */
package brivaza.cxtl.exchanges.bybit.api.v5.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.Category;

import java.util.List;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ListResponse<T> {

  private Category category;
  
  private List<T> list;
  
  private String nextPageCursor;
  
}
