/*
 * Classifies a ticker by its prefix, such as SPOT_BTC_USDT, and splits it into its two asset codes
 * or a flattened symbol.
 */
package brivaza.cxtl.exchanges.woox.api.vX.domain.data;

import kotlin.Pair;

public enum AssetType {
    SPOT, PERP;

    private static final String EMPTY = "";

    /**
     * Matches by prefix only, so PERP_ETH_USDT gives PERP; unknown prefixes give null, and a null
     * ticker throws.
     */
    public static AssetType getAssetType(String ticker) {
        if (ticker.startsWith(SPOT.name())) {
            return SPOT;
        } else if (ticker.startsWith(PERP.name())) {
            return PERP;
        } else {
            return null;
        }
    }

    //SPOT_BTC_USDT, PERP_ETH_USDT
    public Pair<String, String> getAssets(String ticker) {
        // Takes the last two underscore-separated parts, so SPOT_BTC_USDT gives (BTC, USDT); fewer
        // than two parts gives null.
        final String[] parts = ticker.split("_");
        if (parts.length >= 2) {
            final String baseAsset = parts[parts.length - 2];
            final String quoteAsset = parts[parts.length - 1];
            return new Pair<>(baseAsset, quoteAsset);
        } else {
            return null;
        }
    }

    public String getNormalizedTicker(String ticker) {
        return getNormalizedTicker(ticker, EMPTY);
    }

    public String getNormalizedTicker(String ticker, String delimiter) {
        // Drops each "NAME_" occurrence, then swaps the remaining underscores for the delimiter;
        // PERP with "PERP_ETH_USDT" and "/" gives ETH/USDT.
        return ticker.replace(name() + "_", EMPTY).replace("_", delimiter);
    }


}
