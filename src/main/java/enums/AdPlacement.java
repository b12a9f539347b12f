/*
 * value() returns the constant's name unchanged, so renaming a constant changes the string that is
 * stored and matched. The order of the constants does not affect value().
 */
package enums;

/**
 * The ad network or slot an ad came from. value() is stored in AdClickRecord.placement and is
 * matched, lower-cased, against AppLovin MAX network names.
 */
public enum AdPlacement {
    DEFAULT,
    ADMOB,
    INTERSTITIAL,
    NATIVE_INTERSTITIAL,
    NETWORK_1,
    NETWORK_2,
    NETWORK_3,
    NETWORK_4,
    NETWORK_5,
    NETWORK_6,
    NETWORK_7,
    NETWORK_8,
    NETWORK_9,
    NETWORK_10,
    NETWORK_11,
    NETWORK_12,
    NETWORK_13,
    UNKNOWN,
    NONE;

    public String value() {
        return name();
    }
}
