/*
 * Abstract RemoteViewsService base for the package's widget services; it adds no members.
 */
package co.caldeto.calendar.widget;

import android.widget.RemoteViewsService;

abstract class BaseWidgetService extends RemoteViewsService {

}
