/*
 * An EventSink for places that need one but must record nothing: report has an empty body.
 */
package com.appbrain.a;

import tracking.EventSink;

/**
 * Event sink that ignores every report.
 */
public final class IgnoringEventSink implements EventSink {

  @Override
  public final void report(String name, int value) {
  }

}
