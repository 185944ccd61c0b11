/*
 * Each test writes the API responses as files under a fresh temporary folder, starts a StubServer
 * on that folder, and launches MainActivity. It then waits for the activity's background work and
 * reads the database back through new SqlLiteDbHelper instances. The three tests pair the local
 * version 0 with an online version 3, with an equal online version 0, and with version 3 while the
 * network is off. Only the first is expected to change anything.
 */
package com.dormelor.laomvmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dormelor.laomvmobile.model.Question;
import com.dormelor.laomvmobile.model.Station;
import com.dormelor.laomvmobile.model.Test;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** MainActivity's online refresh of the local database, against the stand-in quiz API. */
@RunWith(RobolectricTestRunner.class)
public class OnlineRefreshTest {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so responses from one test
     * never reach the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    /**
     * Every test must call serve before it ends, since server is assigned only there and is
     * stopped here.
     */
    @After
    public void stopServer() {
        server.stop();
    }

    private void serve(int onlineVersion) throws Exception {
        // The three responses are keyed by path under QUIZ_API: all quiz questions, the database
        // version as a one-element array, and the office locations.
        TestSupport.write(folder.getRoot().toPath(),
                TestSupport.QUIZ_API + "LADriversTest/GetQuizQuestionsAll", "["
                        + "{\"QueID\":1,\"RecID\":11,\"Question\":\"Don't you stop at a red light?\",\"OptionA\":\"It's required\",\"OptionB\":\"No\",\"OptionC\":\"\",\"OptionD\":\"\",\"RightAns\":\"A\",\"GraphicContentType\":\"\",\"QuizLevel\":1,\"GraphicBase64\":\"\"},"
                        + "{\"QueID\":2,\"RecID\":12,\"Question\":\"A yellow diamond is a\",\"OptionA\":\"Guide\",\"OptionB\":\"Warning\",\"OptionC\":\"Service\",\"OptionD\":\"Stop\",\"RightAns\":\"B\",\"GraphicContentType\":\"\",\"QuizLevel\":2,\"GraphicBase64\":\"\"}]",
                TestSupport.QUIZ_API + "LADriversTest/GetQuizDBversion", "[{\"DBVersion\":" + onlineVersion + "}]",
                TestSupport.QUIZ_API + "OmvLocations/GetOmvLocations", "["
                        + "{\"LocationID\":\"A-1\",\"OmvType\":\"OMV\",\"Name\":\"Alpha\",\"Addr\":\"1 Main St\",\"Phone\":\"555-0001\",\"Fax\":\"555-0002\",\"Hrs\":\"8-5\",\"Lat\":30.1,\"Lng\":-91.1,\"URL\":\"https://offices.example/a\",\"OmvServices\":\"Licenses\",\"Parish\":\"East\"},"
                        + "{\"LocationID\":\"B-2\",\"OmvType\":\"Public Tag Agent\",\"Name\":\"Beta\",\"Addr\":\"2 Main St\",\"Phone\":\"555-0003\",\"Fax\":\"555-0004\",\"Hrs\":\"9-5\",\"Lat\":30.2,\"Lng\":-91.2,\"URL\":\"https://offices.example/b\",\"OmvServices\":\"Plates\",\"Parish\":\"West\"}]");
        server = new StubServer(folder.getRoot().toPath());
    }

    /** Starts the launcher as a user does and waits for its four downloads. */
    private MainActivity startAndRefresh() throws Exception {
        // setup runs onCreate, which starts the refresh; finishAsyncTasks lets it complete so the
        // asserts see the written state.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.finishAsyncTasks();
        return activity;
    }

    private static List<String> stationIds(SqlLiteDbHelper dbHelper) {
        dbHelper.Get_StationDetails();
        List<String> ids = new ArrayList<>();
        // A null list is treated as no offices, so the tests can assert isEmpty.
        if (dbHelper.getStationList() != null) {
            for (Station station : dbHelper.getStationList()) {
                ids.add(station.getStationID());
            }
        }
        return ids;
    }

    /**
     * Fully qualified because the imported model class Test takes the simple name away from
     * JUnit's annotation.
     */
    @org.junit.Test
    public void aNewOnlineVersionReplacesQuestionsAndOffices() throws Exception {
        serve(3);
        MainActivity activity = startAndRefresh();

        // Online version 3 exceeds local 0, so the version, both question levels and both offices
        // are written.
        assertEquals(3, new SqlLiteDbHelper(activity).GetLocalDatabaseVersion());
        Test level1 = new SqlLiteDbHelper(activity).Get_PracticeTest(1);
        assertEquals(1, level1.getQuestionList().size());
        Question question = level1.getQuestionList().get(0);
        // The apostrophes in the question and its first option must come back unchanged.
        assertEquals("Don't you stop at a red light?", question.getQuestion());
        assertTrue(question.getAnswerList().contains("It's required"));
        // The answer order is not pinned; RightAns A is checked by resolving getCorrectAnswer
        // through the list to OptionA's text.
        assertEquals("It's required", question.getAnswerList().get(question.getCorrectAnswer()));
        assertEquals(1, new SqlLiteDbHelper(activity).Get_PracticeTest(2).getQuestionList().size());
        assertEquals(Arrays.asList("A-1", "B-2"), stationIds(new SqlLiteDbHelper(activity)));
    }

    @org.junit.Test
    public void theSameOnlineVersionRewritesNothing() throws Exception {
        serve(0);
        MainActivity activity = startAndRefresh();

        assertEquals(0, new SqlLiteDbHelper(activity).GetLocalDatabaseVersion());
        // Equal versions skip the write: level 1 has no test, returned as null, and no offices
        // exist.
        assertNull(new SqlLiteDbHelper(activity).Get_PracticeTest(1));
        assertTrue(stationIds(new SqlLiteDbHelper(activity)).isEmpty());
    }

    @org.junit.Test
    public void withNoNetworkNothingIsDownloaded() throws Exception {
        serve(3);
        // The online version is the same 3 as in the first test, so only the lost network keeps
        // the database at version 0.
        TestSupport.goOffline();
        MainActivity activity = startAndRefresh();

        assertEquals(0, new SqlLiteDbHelper(activity).GetLocalDatabaseVersion());
        assertNull(new SqlLiteDbHelper(activity).Get_PracticeTest(1));
        assertTrue(stationIds(new SqlLiteDbHelper(activity)).isEmpty());
    }
}
