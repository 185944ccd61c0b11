/*
 * Launches the app through its launcher intent with the network off and checks what MainActivity
 * sets up without any download: the copied database, its version and the four menu labels. The
 * second test checks that the schedule button starts an external ACTION_VIEW intent rather than an
 * app screen.
 */
package com.dormelor.laomvmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherCopiesTheDatabaseAndShowsTheMainMenu() {
        // Goes offline before the activity is built, so the launch refresh downloads nothing and
        // version 0 is the copied database's own; OnlineRefreshTest expects the same value when
        // offline.
        TestSupport.goOffline();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // setup runs create, start and resume, so onCreate has copied the database before the
        // asserts run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertTrue(app.getDatabasePath("database.sqlite").exists());
        assertEquals(0, activity.dbHelper.GetLocalDatabaseVersion());
        assertEquals("Locations", ((TextView) activity.findViewById(R.id.locationsButton)).getText().toString());
        assertEquals("Practice", ((TextView) activity.findViewById(R.id.practiceButton)).getText().toString());
        assertEquals("Schedule", ((TextView) activity.findViewById(R.id.scheduleButton)).getText().toString());
        assertEquals("Services", ((TextView) activity.findViewById(R.id.servicesButton)).getText().toString());
    }

    @Test
    public void scheduleOpensTheOnlineServicesInABrowser() {
        MainActivity activity = TestSupport.startOffline();
        TestSupport.click(activity, R.id.scheduleButton);

        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://online-services.example/do-it-online", browser.getDataString());
    }
}
