/*
 * Query for one order (by oid, else by client order id) or for the order list filtered by status.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.request;

import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.types.OrderStatus;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class OrderQueryRequest {
    private OrderStatus status;
    private String oid;
    private String clOid;
}
