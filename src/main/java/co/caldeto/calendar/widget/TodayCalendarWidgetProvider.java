package co.caldeto.calendar.widget;

import provider.CalendarWidgetProvider;

/**
 * Widget provider with no code of its own; all behaviour comes from CalendarWidgetProvider.
 */
public class TodayCalendarWidgetProvider extends CalendarWidgetProvider {

}
