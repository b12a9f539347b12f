/*
 * A plain mutable record with no logic. The counters start at 0 and nothing here bounds them.
 */
package data;

/**
 * Counts of one ad slot from one source: how often it was shown and clicked.
 */
public class AdClickRecord {
    /** AdSource value. */
    public String source;
    /** AdPlacement value. */
    public String placement;
    public int impressions;
    public int clicks;
    public int type;
}
