/*
 * Launches the app once under Robolectric against a StubServer serving stubs/sample, then prints
 * what the first screen shows and what the local database holds. The launcher is looked up from
 * the manifest's launch intent, background work is awaited with TestSupport.finishAsyncTasks, and
 * the visible text is gathered by a recursive walk of the content view before SqlLiteDbHelper is
 * queried.
 */
package com.dormelor.laomvmobile;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormelor.laomvmobile.model.Test;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The host's part of the README's start command (not a test: the test run does not pick it up).
 * It starts the stand-in server with the sample data of stubs/sample, then the manifest's launcher
 * activity, and prints the labels of the first screen and what the local database then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @org.junit.Test
    public void start() throws Exception {
        // A relative path, resolved against the run's working directory.
        StubServer server = new StubServer(Paths.get("stubs/sample"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // asSubclass throws ClassCastException if the launcher class is not an Activity.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Lets startup's background tasks finish so the labels and the database reflect their
            // results.
            TestSupport.finishAsyncTasks();

            List<String> labels = new ArrayList<>();
            collectLabels(activity.findViewById(android.R.id.content), labels);
            System.out.println("Started " + launcher.getSimpleName() + ": " + String.join(" | ", labels));

            SqlLiteDbHelper dbHelper = new SqlLiteDbHelper(app);
            int questions = 0;
            // A level with no test counts as 0 questions.
            for (int level = 1; level <= 2; level++) {
                Test test = new SqlLiteDbHelper(app).Get_PracticeTest(level);
                questions += test == null ? 0 : test.getQuestionList().size();
            }
            dbHelper.Get_StationDetails();
            System.out.println("Local database: version " + dbHelper.GetLocalDatabaseVersion() + ", "
                    + questions + " questions of levels 1 and 2, " + dbHelper.getStationList().size() + " offices");
        } finally {
            // In finally so port 443 is freed even if startup throws.
            server.stop();
        }
    }

    /**
     * Depth first: a view that is not VISIBLE is skipped with its whole subtree, and any TextView,
     * Button included, adds its text without being descended into.
     */
    private static void collectLabels(View view, List<String> labels) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            labels.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectLabels(((ViewGroup) view).getChildAt(i), labels);
            }
        }
    }
}
