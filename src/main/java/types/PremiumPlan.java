package types;

/**
 * The premium offers. value() is the key passed to the premium screen in its intent.
 */
public enum PremiumPlan {
    MONTHLY,
    YEARLY;

    /** The offer the menu opens the premium screen with: the one-time purchase, MONTHLY. */
    public static final PremiumPlan STANDARD = MONTHLY;

    public String value() {
        return name();
    }
}
