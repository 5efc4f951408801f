package brivaza.cxtl.exchanges.bybit.api.v5.domain.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.AccountType;
import lombok.Builder;
import lombok.Data;

/**
 * v5 资产信息请求参数
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@Builder
public class AssetInfoRequest {
    /**
     * 账户类型
     */
    private AccountType accountType;
    /**
     * 币种，如 BTC
     */
    private String coin;
}
