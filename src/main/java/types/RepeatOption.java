/*
 * Ties each weekday constant to its Calendar day number, which AdStore.refresh sorts by.
 */
package types;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * The days of the week an event can repeat on. value() is the key stored in the event's day list;
 * getCalendarDay() is the Calendar.DAY_OF_WEEK value; toString() is the day's name in the
 * device's language.
 */
public enum RepeatOption {
    SUNDAY(Calendar.SUNDAY),
    MONDAY(Calendar.MONDAY),
    TUESDAY(Calendar.TUESDAY),
    WEDNESDAY(Calendar.WEDNESDAY),
    THURSDAY(Calendar.THURSDAY),
    FRIDAY(Calendar.FRIDAY),
    SATURDAY(Calendar.SATURDAY);

    private final int calendarDay;

    RepeatOption(int calendarDay) {
        this.calendarDay = calendarDay;
    }

    public String value() {
        // The key is the constant's name, so renaming a constant changes what new events store.
        return name();
    }

    public int getCalendarDay() {
        return calendarDay;
    }

    @Override
    public String toString() {
        // getWeekdays() is indexed by DAY_OF_WEEK with slot 0 unused, so calendarDay reads its
        // name directly: 1 gives Sunday in the current default locale.
        return DateFormatSymbols.getInstance().getWeekdays()[calendarDay];
    }
}
