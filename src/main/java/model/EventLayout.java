/*
 * A mutable holder: position starts null and texts starts as an empty raw HashMap that callers
 * fill.
 */
package model;

import java.util.HashMap;
import java.util.Map;

/**
 * Layout of one multi-day event on a month page: the row it sits in across its days, and the
 * text shown in each day's cell, by day index from the event's start.
 */
public class EventLayout {
    public Integer position;
    public Map texts = new HashMap();
}
