/*
 * Starts the Application that Robolectric builds from the manifest and checks how it wires itself
 * up. It must be MainApplication, must have handed itself to AdStore during startup, and must load
 * its string resources. A second test loads every declared activity, receiver, service and
 * provider by class name and checks each extends the matching Android base class. It then checks
 * that the launcher intent opens MainActivity.
 */
package co.caldeto.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import co.caldeto.calendar.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import store.AdStore;

/** How the program starts and joins its parts: the manifest's Application and components. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void manifestApplicationStartsAndMakesItsContextKnown() {
        assertTrue(context instanceof MainApplication);
        // assertSame, not assertEquals: AdStore must hold this very Application instance.
        assertSame(context, AdStore.getContext());
        assertEquals("Calendar", context.getString(R.string.appName));
    }

    @Test
    public void everyManifestComponentIsAClassOfItsKind() throws Exception {
        // The four GET_ flags are OR-ed so that a single query fills all four component arrays of
        // the PackageInfo.
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS);
        assertKind(Activity.class, info.activities);
        assertKind(BroadcastReceiver.class, info.receivers);
        assertKind(Service.class, info.services);
        assertKind(ContentProvider.class, info.providers);
        assertEquals(MainActivity.class.getName(),
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
    }

    /**
     * Class.forName throws when the manifest names a class that doesn't exist, which fails the
     * test; a class of the wrong kind fails with the component's name as the message.
     */
    private static void assertKind(Class<?> kind, ComponentInfo[] components) throws ClassNotFoundException {
        for (ComponentInfo component : components) {
            assertTrue(component.name, kind.isAssignableFrom(Class.forName(component.name)));
        }
    }
}
