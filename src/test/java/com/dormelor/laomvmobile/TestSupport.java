package com.dormelor.laomvmobile;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.dormelor.laomvmobile.model.QuizQuestion;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/**
 * Helpers shared by the tests: served data, the host's network, and waiting for background work.
 */
final class TestSupport {
    static final String QUIZ_API = "mobilewebapi/api/";

    private TestSupport() {
    }

    /** Writes pairs of (path, body) below root, where the stand-in server finds them. */
    static void write(Path root, String... pathsAndBodies) throws Exception {
        for (int i = 0; i < pathsAndBodies.length; i += 2) {
            Path file = root.resolve(pathsAndBodies[i]);
            Files.createDirectories(file.getParent());
            Files.write(file, pathsAndBodies[i + 1].getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The host with no active network; the DNS check fails too, as only the stand-in's names resolve. */
    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Waits until every AsyncTask queued so far has run, then runs their results on the main thread. */
    static void finishAsyncTasks() throws Exception {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute().get(60, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (Volley delivers there), for at most 30 s. */
    static void idleUntil(java.util.function.BooleanSupplier condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher with no network, so the prebuilt database is in place and left as it is. */
    static MainActivity startOffline() {
        goOffline();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A question as the online refresh hands it to SqlLiteDbHelper.UpdateLocalDatabase. */
    static QuizQuestion question(int recId, int level, String text, String a, String b, String c, String d, String right, String base64) {
        QuizQuestion quiz = new QuizQuestion();
        quiz.setQueId(recId);
        quiz.setRecID(recId);
        quiz.setQuestion(text);
        quiz.setOptionA(a);
        quiz.setOptionB(b);
        quiz.setOptionC(c);
        quiz.setOptionD(d);
        quiz.setCorrectAnswer(right);
        quiz.setGraphicType("");
        quiz.setQuizLevel(level);
        quiz.setGraphicBase64(base64);
        return quiz;
    }

    /** Starts the activity that the given one started last, which must be of the given class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks the action bar's custom button (back, home or exit). */
    static void clickBarButton(Activity activity) {
        activity.getActionBar().getCustomView().findViewById(R.id.back_button).performClick();
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
