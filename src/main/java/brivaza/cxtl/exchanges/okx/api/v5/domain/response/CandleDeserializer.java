package brivaza.cxtl.exchanges.okx.api.v5.domain.response;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class CandleDeserializer extends JsonDeserializer<Candle> {
    @Override
    public Candle deserialize(final JsonParser jsonParser, final DeserializationContext ctxt) throws IOException, JsonProcessingException {
        final String[] values = jsonParser.readValueAs(String[].class);


        // 0	ts	开始时间，Unix时间戳的毫秒数格式，如 1597026383085
        // 1	o	开盘价格
        // 2	h	最高价格
        // 3	l	最低价格
        // 4	c	收盘价格
        // 5	vol	交易量，以张为单位
//如果是衍生品合约，数值为合约的张数。
//如果是币币/币币杠杆，数值为交易货币的数量。
        // 6	volCcy	交易量，以币为单位
//如果是衍生品合约，数值为交易货币的数量。
//如果是币币/币币杠杆，数值为计价货币的数量。
        // 7	volCcyQuote	交易量，以计价货币为单位
//如: BTC-USDT 和 BTC-USDT-SWAP, 单位均是 USDT；BTC-USD-SWAP 单位是 USD；
//不适用于期权。
        // 8	confirm	K线状态
//0 代表 K 线未完结，1 代表 K 线已完结。
        return new Candle(
                Long.valueOf(values[0]),
                Double.valueOf(values[1]),
                Double.valueOf(values[2]),
                Double.valueOf(values[3]),
                Double.valueOf(values[4]),
                Double.valueOf(values[5]),
                Double.parseDouble(values[6]),
                Double.parseDouble(values[7]),
                Integer.valueOf(values[8])
        );
    }
}
