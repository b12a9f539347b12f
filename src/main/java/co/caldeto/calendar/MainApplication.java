/*
 * Application class that inherits all its behaviour from BaseApplication, adding nothing.
 */
package co.caldeto.calendar;

import base.BaseApplication;

public class MainApplication extends BaseApplication {
}
