/*
 * The balances of a B2C2 account: currency to amount.
 */
package brivaza.cxtl.exchanges.b2c2.v1.domain;

import java.math.BigDecimal;
import java.util.HashMap;

public class UserAssets extends HashMap<String, BigDecimal> {
}
