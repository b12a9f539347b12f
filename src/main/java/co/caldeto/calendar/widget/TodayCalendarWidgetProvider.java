package co.caldeto.calendar.widget;

import provider.SessionCleaner;

/**
 * Widget provider with no code of its own; all behaviour comes from SessionCleaner.
 */
public class TodayCalendarWidgetProvider extends SessionCleaner {

}
