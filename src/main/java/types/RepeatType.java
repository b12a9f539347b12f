/*
 * Pairs each repetition kind with a fixed English label, kept apart from its stored key.
 */
package types;

/**
 * How an event repeats. value() is the key stored in the event; toString() is the label shown in
 * the repetition list, which also finds the type again from the picked label.
 */
public enum RepeatType {
    DAILY("Daily"),
    WEEKLY("Weekly"),
    MONTHLY("Monthly"),
    YEARLY("Yearly"),
    WEEKDAYS("On weekdays"),
    INTERVAL("Interval");

    private final String label;

    RepeatType(String label) {
        this.label = label;
    }

    /**
     * The stored key is the constant name, e.g. WEEKDAYS while the list shows "On weekdays", so
     * relabelling leaves stored events readable.
     */
    public String value() {
        return name();
    }

    @Override
    public String toString() {
        return label;
    }
}
