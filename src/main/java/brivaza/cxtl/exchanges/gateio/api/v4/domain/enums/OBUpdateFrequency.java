/*
 * Maps order book update intervals to strings with an ms suffix; getValue has no @JsonValue, so
 * callers must call it themselves to get 100ms or 1000ms.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.enums;

public enum OBUpdateFrequency {
  MS_100("100ms"),
  MS_1000("1000ms");

  private final String value;

  OBUpdateFrequency(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
