package brivaza.cxtl.exchanges.bybit.api.v5.domain.types;

public enum TriggerDirection {
    /**
     * triggered when market price rises to triggerPrice
     */
    RISE_TO_TRIGGER,

    /**
     * triggered when market price falls to triggerPrice
     */
    FALL_TO_TRIGGER
}
