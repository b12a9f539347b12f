/*
 * Abstract, member-free public receiver type layered on BaseReceiver.
 */
package co.caldeto.calendar.receiver;

public abstract class ScheduledReceiver extends BaseReceiver {}
