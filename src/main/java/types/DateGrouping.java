/*
 * Three plain constants with no fields or methods; callers choose the header period by them.
 */
package types;

/**
 * The period a list of records is split into by date headers.
 */
public enum DateGrouping {
    DAY,
    MONTH,
    YEAR
}
