package data;

/**
 * A date heading placed between list items.
 */
public class DateHeader {
    public String label;

    public DateHeader(String label) {
        this.label = label;
    }
}
