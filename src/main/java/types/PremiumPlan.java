/*
 * value() returns name(), so the intent carries "MONTHLY" or "YEARLY" exactly as spelled here.
 */
package types;

/**
 * The premium offers. value() is the key passed to the premium screen in its intent.
 */
public enum PremiumPlan {
    MONTHLY,
    YEARLY;

    public String value() {
        return name();
    }
}
