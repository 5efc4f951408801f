/*
 * Mutable limit and cursor pair for paging; a new instance has limit 0 and a null cursor until the
 * setters are called.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.response;

import lombok.Data;

@Data
public class PagingRequest {
    private int limit;
    private String cursor;

    public int getLimit() {
        return this.limit;
    }

    public String getCursor() {
        return this.cursor;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }
}
