/*
 * value() is the constant's name, so renaming a constant changes the stored source string.
 */
package enums;

/**
 * Where a shown ad was loaded through. value() is stored in AdClickRecord.source.
 */
public enum AdSource {
    GOOGLE,
    GOOGLE_NATIVE,
    APPLOVIN,
    MAX,
    NETWORK,
    MY_ADS;

    public String value() {
        return name();
    }
}
