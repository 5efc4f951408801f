/*
 * Builds the argument objects carried inside stream request frames: login credentials, public book
 * and ticker subscriptions keyed by instrument id, and private order, position and balance
 * subscriptions keyed by instrument type. Each factory starts from the no-arg constructor and sets
 * only the fields its request needs, so the other fields stay null. OkxOutboundMessage wraps one
 * argument per frame. Inbound messages read the channel and instId back from the same class.
 */
package brivaza.cxtl.exchanges.okx.api.v5.domain.stream;

import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.okx.api.v5.domain.types.InstrumentType;
import brivaza.cxtl.exchanges.okx.api.v5.domain.types.OkxChannel;
import brivaza.cxtl.exchanges.okx.api.v5.util.Util;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class Argument {
    OkxChannel channel;
    String instId;
    String apiKey;
    String passphrase;
    Long timestamp;
    String sign;
    InstrumentType instType;
    String instFamily;
    String uid;

    // creates arg for login
    public static Argument createLoginArgument(String apiKey, String passphrase, Long timestamp, String sign) {
        Argument arg = new Argument();
        arg.setApiKey(apiKey);
        arg.setPassphrase(passphrase);
        arg.setTimestamp(timestamp);
        arg.setSign(sign);
        return arg;
    }

    // creates arg for public order book
    public static Argument createOrderBookArgument(String symbol) {
        Argument arg = new Argument();
        arg.setChannel(OkxChannel.books);
        arg.setInstId(symbol);
        return arg;
    }

    // creates arg for public ticker
    public static Argument createTickerArgument(String symbol) {
        Argument arg = new Argument();
        arg.setChannel(OkxChannel.tickers);
        arg.setInstId(symbol);
        return arg;
    }

    // creates arg for private order
    public static Argument createPrivateOrderArgument(AssetClass assetClass) {
        Argument arg = new Argument();
        arg.setChannel(OkxChannel.orders);
        // The asset class is turned into an instrument type by Util, so only the orders for that
        // type are requested.
        arg.setInstType(Util.toInstrumentType(assetClass));
        return arg;
    }

    /**
     * With no asset class, the orders subscription uses ANY, which covers every instrument type.
     */
    public static Argument createPrivateOrderArgument() {
        Argument arg = new Argument();
        arg.setChannel(OkxChannel.orders);
        arg.setInstType(InstrumentType.ANY);
        return arg;
    }


    // creates arg for private position
    public static Argument createPrivatePositionArgument(AssetClass assetClass) {
        Argument arg = new Argument();
        arg.setChannel(OkxChannel.positions);
        // SPOT subscribes with instrument type ANY
        if (AssetClass.SPOT.equals(assetClass))
            arg.setInstType(InstrumentType.ANY);
        else
            arg.setInstType(Util.toInstrumentType(assetClass));
        return arg;
    }

    /**
     * Same as the SPOT branch above: positions for every instrument type.
     */
    public static Argument createPrivatePositionArgument() {
        Argument arg = new Argument();
        arg.setChannel(OkxChannel.positions);
        arg.setInstType(InstrumentType.ANY);
        return arg;
    }

    // creates arg for balance
    public static Argument createPrivateBalanceArgument() {
        Argument arg = new Argument();
        // The balance channel carries neither instId nor instType; the channel alone selects it.
        arg.setChannel(OkxChannel.balance_and_position);
        return arg;
    }

}
