/*
 * Not a real check: it never asserts and catches every Throwable, so it always passes and its
 * printed output is the result. It builds each manifest content provider, then runs the launcher
 * activity through its full setup lifecycle. It then prints the visible view tree with ids and
 * texts, indenting two more spaces per level.
 */
package co.caldeto.calendar;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would: the manifest's Application, then the activity of the launcher
 * intent filter, with the content providers started as Android starts them. Prints what the screen shows, or the exception that stopped it.
 * Run: mvn -B test -Dtest=StartApp (not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Context context = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + context.getClass().getName());
        try {
            // Android starts the manifest's content providers with the process (WorkManager's initializer among them).
            for (ProviderInfo provider : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                // create(provider) passes in the manifest's ProviderInfo, so each provider starts
                // with its declared info.
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            System.out.println("Launcher activity: " + launch.getComponent().getClassName());
            // asSubclass makes a launcher entry that isn't an Activity throw ClassCastException
            // here, which the catch below prints.
            Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start, postCreate and resume and then makes the window visible,
            // so the decor view below holds the built screen.
            Activity activity = Robolectric.buildActivity(type, launch).setup().get();
            // Flags an activity that has already called finish during setup.
            System.out.println("Screen of " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : "") + ":");
            print(activity.getWindow().getDecorView(), "  ");
        } catch (Throwable e) {
            System.out.println("The app stopped:");
            e.printStackTrace(System.out);
        }
    }

    /**
     * Views that are INVISIBLE or GONE are skipped together with their whole subtree, so only
     * views that could show are printed.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                // Ids with no resource entry make getResourceEntryName throw
                // Resources.NotFoundException, a RuntimeException, so the raw number is printed
                // instead.
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = " #" + view.getId();
            }
        }
        // Buttons, EditTexts and other TextView subclasses also print their text.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
