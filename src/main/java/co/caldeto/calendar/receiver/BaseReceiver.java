/*
 * Abstract parent shared by the app's broadcast receivers, adding no behaviour.
 */
package co.caldeto.calendar.receiver;

import android.content.BroadcastReceiver;

abstract class BaseReceiver extends BroadcastReceiver {

}
