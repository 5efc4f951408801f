package brivaza.cxtl.exchanges.coinbase.api.v3.domain.stream;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * Represents reply to the most recent subscribe and unsubscribe requests made
 * via websocket.
 */
@Data
public class SubscriptionsEvent {

    private Map<String, List<String>> subscriptions;
}
