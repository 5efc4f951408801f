/*
 * Reply envelope of the balances endpoint whose data is an AssetInfo; unknown fields are ignored
 * and toString includes the envelope's fields.
 */
package brivaza.cxtl.exchanges.woox.api.vX.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.exchanges.woox.api.vX.domain.data.AssetInfo;
import lombok.ToString;

@ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetInfoResponse extends ApiV3Response<AssetInfo> {

}
