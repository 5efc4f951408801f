/*
 * Catalogues the error labels the API can return, grouped by product area, and each constant holds
 * a short English meaning that getMeaning reads back. No Jackson annotations or lookup method are
 * declared, so turning a received label into a constant is left to the caller. Several meaning
 * texts repeat across constants, so the text cannot serve as a unique key.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.enums;

public enum ErrorLabel {
  INVALID_PARAM_VALUE("Invalid parameter value"),
  /**
   * Carries the same meaning text as INVALID_PARAM_VALUE above, so the two can be told apart only
   * by constant, not by getMeaning.
   */
  INVALID_PROTOCOL("Invalid parameter value"),
  INVALID_ARGUMENT("Invalid argument"),
  INVALID_REQUEST_BODY("Invalid request body"),
  MISSING_REQUIRED_PARAM("Missing required parameter"),
  BAD_REQUEST("Invalid request"),
  INVALID_CONTENT_TYPE("Invalid Content-Type header"),
  NOT_ACCEPTABLE("Invalid Accept- Header"),
  METHOD_NOT_ALLOWED("Request method is not allowed"),
  NOT_FOUND("Request URL not exists"),
  /**
   * The constants from here to FORBIDDEN report failures of credentials, keys, signature,
   * timestamp or permission, not of the request's parameters.
   */
  INVALID_CREDENTIALS("Invalid credentials provided"),
  INVALID_KEY("Invalid API Key"),
  IP_FORBIDDEN("Request IP not in whitelist"),
  READ_ONLY("API key is read-only"),
  INVALID_SIGNATURE("Invalid signature"),
  MISSING_REQUIRED_HEADER("Missing required authentication header"),
  REQUEST_EXPIRED("Request Timestamp is far from the server time"),
  ACCOUNT_LOCKED("Account is locked"),
  FORBIDDEN("Account has no permission to request operation"),

  // sub accounts
  SUB_ACCOUNT_NOT_FOUND("Sub account not found"),
  /**
   * Despite the section heading, the entries after SUB_ACCOUNT_LOCKED also cover margin, futures
   * balance and transfers.
   */
  SUB_ACCOUNT_LOCKED("Sub account is locked"),
  MARGIN_BALANCE_EXCEPTION("Abnormal margin account"),
  MARGIN_TRANSFER_FAILED("Failed to transfer with margin account"),
  TOO_MUCH_FUTURES_AVAILABLE("Futures balance exceeds max allowed"),
  FUTURES_BALANCE_NOT_ENOUGH("Futures balance not enough"),
  ACCOUNT_EXCEPTION("Abnormal account"),
  SUB_ACCOUNT_TRANSFER_FAILED("Failed to transfer with sub account"),

  // wallet labels
  ADDRESS_NOT_USED("Address never being used in web console"),
  /**
   * TOO_FAST is a frequency limit on withdrawal requests and is a separate constant from TOO_BUSY
   * at the end, whose text names server load.
   */
  TOO_FAST("Withdrawing request exceeds frequency limit"),
  WITHDRAWAL_OVER_LIMIT("Withdrawal limit exceeded"),
  API_WITHDRAW_DISABLED("API withdrawal operation is disabled temporarily"),
  INVALID_WITHDRAW_ID("Invalid withdraw ID"),
  INVALID_WITHDRAW_CANCEL_STATUS("Cancelling withdrawal not allowed with current status"),

  // spot and margin
  DUPLICATE_REQUEST("Duplicate request"),
  /**
   * ORDER_EXISTS, DUPLICATE_REQUEST just above and REPEATED_CREATION further down all reject a
   * repeated submission, and each has its own meaning text.
   */
  ORDER_EXISTS("Order already exists, do not resubmit"),
  INVALID_CLIENT_ORDER_ID("The client_order_id is invalid"),
  INVALID_PRECISION("Invalid precision"),
  INVALID_CURRENCY("Invalid currency"),
  INVALID_CURRENCY_PAIR("Invalid currency pair"),
  /**
   * ORDER_POC_IMMEDIATE in the futures section is a separate constant, with different text, for a
   * POC order that would finish at once.
   */
  POC_FILL_IMMEDIATELY("Order would match and take immediately so it's cancelled"),
  ORDER_NOT_FOUND("Order not found"),
  ORDER_CLOSED("Order already closed"),
  ORDER_CANCELLED("Order already cancelled"),
  QUANTITY_NOT_ENOUGH("Amount is not enough"),
  /**
   * Shares its text with INSUFFICIENT_AVAILABLE in the futures section, while
   * MARGIN_BALANCE_NOT_ENOUGH here and ERR_BALANCE_NOT_ENOUGH in savings use different wording.
   */
  BALANCE_NOT_ENOUGH("Balance is not enough"),
  MARGIN_NOT_SUPPORTED("Request currency pair doesn't provide margin trading"),
  MARGIN_BALANCE_NOT_ENOUGH("Margin balance is not enough"),
  AMOUNT_TOO_LITTLE("Amount does not reach minimum required"),
  AMOUNT_TOO_MUCH("Amount exceeds maximum allowed"),
  REPEATED_CREATION("Repeated creation"),
  LOAN_NOT_FOUND("Margin loan is not found"),
  LOAN_RECORD_NOT_FOUND("Margin loan record is not found"),
  NO_MATCHED_LOAN("No loan can match request borrow requirement"),
  NOT_MERGEABLE("Request loans cannot be merged"),
  /**
   * Has the same text as NO_CHANGE_FUTURES further down, and ORDER_NOT_FOUND likewise matches
   * ORDER_NOT_FOUND_FUTURES; a Java enum cannot declare two constants with one name, so the
   * futures twins carry a _FUTURES suffix, as TOO_MANY_ORDERS_FUTURES does with its own text.
   */
  NO_CHANGE("No change is made"),
  REPAY_TOO_MUCH("Repay more than required"),
  TOO_MANY_CURRENCY_PAIRS("Too many currency pairs in batch orders creation"),
  TOO_MANY_ORDERS("Too many orders in one currency pair in batch orders creation"),
  MIXED_ACCOUNT_TYPE("More than one account type is used in batch orders creation"),
  AUTO_BORROW_TOO_MUCH("Auto borrow exceeds maximum allowed"),
  TRADE_RESTRICTED("Trading is restricted due to high debt ratio"),
  /**
   * FOK_NOT_FILL and ORDER_FOK_FUTURES further down both report a fill-or-kill order that could
   * not fill completely, with different texts.
   */
  FOK_NOT_FILL("FOK order cannot be filled completely"),
  INITIAL_MARGIN_TOO_LOW("User's total initial margin rate is too low"),
  NO_MERGEABLE_ORDERS("Orders can be merged not found"),
  ORDER_BOOK_NOT_FOUND("Insufficient liquidity"),
  FAILED_RETRIEVE_ASSETS("Failed to retrieve account assets"),
  CANCEL_FAIL("Order cancel failed"),

  // futures and delivery
  USER_NOT_FOUND("User has no futures account"),
  CONTRACT_NO_COUNTER("No counter order found"),
  CONTRACT_NOT_FOUND("Contract not found"),
  RISK_LIMIT_EXCEEDED("Risk limit exceeded"),
  INSUFFICIENT_AVAILABLE("Balance is not enough"),
  LIQUIDATE_IMMEDIATELY("Operation may cause liquidation"),
  LEVERAGE_TOO_HIGH("Leverage too high"),
  LEVERAGE_TOO_LOW("Leverage too low"),
  ORDER_NOT_FOUND_FUTURES("Order not found"),
  ORDER_NOT_OWNED("Order not owned"),
  ORDER_FINISHED("Order already finished"),
  TOO_MANY_ORDERS_FUTURES("Too many open orders"),
  POSITION_CROSS_MARGIN("Margin updating is not allowed in cross margin"),
  POSITION_IN_LIQUIDATION("Position is being liquidated"),
  POSITION_IN_CLOSE("Position is closing"),
  POSITION_EMPTY("Position is empty"),
  REMOVE_TOO_MUCH("Changed margin exceeds allowed"),
  RISK_LIMIT_NOT_MULTIPLE("Risk limit is not a multiple of step"),
  RISK_LIMIT_TOO_HIGH("Risk limit too high"),
  RISK_LIMIT_TOO_LOW("Risk limit too low"),
  PRICE_TOO_DEVIATED("Order price deviates too much from mark price"),
  SIZE_TOO_LARGE("Order size exceeds maximum"),
  SIZE_TOO_SMALL("Order size does not reach minimum"),
  PRICE_OVER_LIQUIDATION("Price to increase position cannot exceed liquidation price"),
  PRICE_OVER_BANKRUPT("Price to decrease position cannot exceed bankrupting price"),
  ORDER_POC_IMMEDIATE("POC order will be finished immediately"),
  INCREASE_POSITION("POC order will increase position"),
  CONTRACT_IN_DELISTING("Contract is delisting, only reduce-only order or close order is allowed"),
  POSITION_NOT_FOUND_FUTURES("Position not found"),
  POSITION_DUAL_MODE("Operation forbidden in dual-mode"),
  ORDER_PENDING("Operation forbidden with pending orders"),
  POSITION_HOLDING("Operation forbidden with holding position"),
  REDUCE_EXCEEDED("Reduce order would exceed position in dual-mode"),
  NO_CHANGE_FUTURES("No change is made"),
  AMEND_WITH_STOP("Amend forbidden with stop order"),
  ORDER_FOK_FUTURES("Killed for FOK"),

  // Margin Collateral
  COL_NOT_ENOUGH("Collateral balance not enough"),
  COL_TOO_MUCH("Exceed collateral currency quota"),
  INIT_LTV_TOO_HIGH("Init LTV too high"),
  REDEEMED_LTV_TOO_HIGH("LTV too high after redeem"),
  BORROWABLE_NOT_ENOUGH("Left borrowable not enough"),
  /**
   * Go by the texts in this trio rather than the suffixes: TOTAL holds the platform-wide daily
   * count, DAILY a single user's daily count and USER a single user's total count.
   */
  ORDER_TOO_MANY_TOTAL("Exceed platform order count one day"),
  ORDER_TOO_MANY_DAILY("Exceed single user order count one day"),
  ORDER_TOO_MANY_USER("Exceed single user order count total"),
  ORDER_NOT_EXIST("Order ID not exist"),
  /**
   * Has the _COLLATERAL suffix because ORDER_FINISHED already exists in the futures section with
   * different text.
   */
  ORDER_FINISHED_COLLATERAL("Order ID finished"),
  ORDER_NO_PAY("Order unpaid amount is zero"),
  ORDER_EXIST("Order exists"),
  ORDER_HISTORY_EXIST("Order history exists"),
  ORDER_REPAYING("Order is repaying"),
  ORDER_LIQUIDATING("Order is liquidating"),
  BORROW_TOO_LITTLE("Less than currency min borrow amount"),
  BORROW_TOO_LARGE("Greater than total max borrow amount quantity"),
  REPAY_AMOUNT_INVALID("Repay request amount invalid"),
  REPAY_GREATER_THAN_AVAILABLE("Repay greater than available"),
  POOL_BALANCE_NOT_ENOUGH("Pool balance not enough"),
  CURRENCY_SETTLING("Currency settlement in progress"),
  RISK_REJECT("Risk reject, please try again later"),
  LOAN_FAILED("Loan failed, you can borrow again"),
  /**
   * USER_LIAB and USER_PENDING_ORDERS refuse an operation while the user has a liability or
   * pending orders, as ORDER_PENDING and POSITION_HOLDING do in the futures section.
   */
  USER_LIAB("User has liability"),
  USER_PENDING_ORDERS("User has pending orders"),
  MODE_SET("Already set portfolio margin mode"),

  // Savings
  ERR_BALANCE_NOT_ENOUGH("Balance not enough"),
  ERR_PRODUCT_SELL_OUT("Target quota reached"),
  ERR_PRODUCT_BUY("The project is not yet open for purchase"),
  ERR_CREATE_ORDER("Put order fail"),
  ERR_QUOTA_LOWER_LIMIT("Not meeting the minimum order amount"),
  ERR_QUOTA_SUPERIOR_LIMIT("The maximum order limit has been reached"),
  ERR_ORDER_NUMBER_LIMIT("The maximum order quantity has been reached"),
  ERR_PRODUCT_CLOSE("Project closed"),

  // Copy Trading
  COPIES_NOT_ENOUGH("Not enough shares available to subscribe"),
  COPIES_TOO_SMALL("Investment share is too small"),
  COPIES_TOO_BIG("The number of investment shares exceeds the upper limit"),
  /**
   * TOTAL_AMOUNT_24, TOTAL_BUYCOUNT_24 and REDEEM_24_LIMIT all concern limits measured over 24
   * hours.
   */
  TOTAL_AMOUNT_24("The total amount of pledge and redemption within 24 hours exceeds the limit"),
  TOTAL_BUYCOUNT_24("Pledge and redemption times exceeding the limit within 24 hours"),
  REDEEM_24_LIMIT("Redemptions are allowed 24 hours after the last staking"),

  // general and system
  INTERNAL("Internal server error"),
  /**
   * Shares the text Internal server error with INTERNAL on the line before, so getMeaning cannot
   * tell them apart.
   */
  SERVER_ERROR("Internal server error"),
  /**
   * The semicolon closes the constant list, so new labels go before it, each with a meaning string
   * for the constructor.
   */
  TOO_BUSY("Server is too busy at the moment");

  /**
   * Set once per constant at construction and never changed, so getMeaning always returns the text
   * given in the declaration.
   */
  private final String meaning;

  ErrorLabel(String meaning) {
    this.meaning = meaning;
  }

  /**
   * Returns the descriptive text, not the constant's name; for example, TOO_BUSY gives Server is
   * too busy at the moment.
   */
  public String getMeaning() {
    return meaning;
  }
}
