/*
 * Drives ServicesActivity and WaitFragment under Robolectric against a StubServer that serves
 * files from a temporary folder made for each test, so each test writes the JSON it needs before
 * the screen fetches it. The services tests start MainActivity offline, click through to
 * ServicesActivity and pump the main looper until the adapter fills or logs. The wait-time tests
 * build a Station by hand, show WaitFragment on a MainActivity, and read rows built straight from
 * the list's adapter, awaiting each refresh with TestSupport.finishAsyncTasks.
 */
package com.dormelor.laomvmobile;

import static com.dormelor.laomvmobile.TestSupport.click;
import static com.dormelor.laomvmobile.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dormelor.laomvmobile.model.Service;
import com.dormelor.laomvmobile.model.Station;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The services browser and the wait-times dialog, against the stand-in portal. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * A new folder for each test, so files written by one test are never served to another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Path data;
    private StubServer server;

    /**
     * Each test gets its own StubServer rooted at the fresh folder; until the test writes a file
     * there, every request for it gets 404.
     */
    @Before
    public void startServer() throws Exception {
        data = folder.getRoot().toPath();
        server = new StubServer(data);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Starts MainActivity with no network, clicks the services button and builds the activity from
     * the intent it started; next fails the test if that intent is not for ServicesActivity.
     */
    private ServicesActivity openServices() {
        MainActivity main = TestSupport.startOffline();
        click(main, R.id.servicesButton);
        return next(main, ServicesActivity.class);
    }

    /**
     * Builds a new row view for the position from the adapter on each call, so nothing depends on
     * which list children have been laid out.
     */
    private static View row(ServicesActivity services, int position) {
        ListView list = (ListView) services.findViewById(R.id.services_list);
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> titles(ServicesActivity services) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < services.adapter.getCount(); i++) {
            titles.add(((TextView) row(services, i).findViewById(R.id.branch_name)).getText().toString());
        }
        return titles;
    }

    @Test
    public void theServicesTreeIsBrowsedLevelByLevel() throws Exception {
        // Two levels: Licenses has children, Plates has subs null, and Replace has an empty subs
        // list, which the test then expects to open its URL like a leaf.
        TestSupport.write(data, "api/services.json", "[{\"title\":\"Licenses\",\"url\":\"https://online.example/l\",\"subs\":["
                + "{\"title\":\"Renew\",\"url\":\"https://online.example/l/renew\",\"subs\":null},"
                + "{\"title\":\"Replace\",\"url\":\"https://online.example/l/replace\",\"subs\":[]}]},"
                + "{\"title\":\"Plates\",\"url\":\"https://online.example/p\",\"subs\":null}]");
        final ServicesActivity services = openServices();
        // The list is delivered on the main looper, so the looper is pumped until rows appear or
        // 30 s pass.
        TestSupport.idleUntil(() -> services.adapter.getCount() > 0);

        assertEquals(Arrays.asList("Licenses", "Plates"), titles(services));
        // The accessory is shown only on the row with children: Licenses is VISIBLE, Plates
        // INVISIBLE.
        assertEquals(View.VISIBLE, row(services, 0).findViewById(R.id.accessory).getVisibility());
        assertEquals(View.INVISIBLE, row(services, 1).findViewById(R.id.accessory).getVisibility());

        row(services, 0).performClick();
        assertEquals(Arrays.asList("Renew", "Replace"), titles(services));
        row(services, 1).performClick();
        // Replace, at position 1 of the second level, opens its url in an ACTION_VIEW intent
        // instead of a further level.
        Intent browser = shadowOf(services).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://online.example/l/replace", browser.getDataString());

        // The bar's back button climbs one level without finishing; the activity finishes on
        // onBackPressed at the top level.
        services.getActionBar().getCustomView().findViewById(R.id.back_button).performClick();
        assertEquals(Arrays.asList("Licenses", "Plates"), titles(services));
        assertFalse(services.isFinishing());
        services.onBackPressed();
        assertTrue(services.isFinishing());
    }

    @Test
    public void aFailedServicesDownloadLeavesTheListEmpty() throws Exception {
        final ServicesActivity services = openServices();
        // No services.json is written, so the server answers 404; the test waits for the adapter
        // to log under its TAG, which marks the failure as handled.
        TestSupport.idleUntil(() -> !ShadowLog.getLogsForTag(ServicesRowAdapter.TAG).isEmpty());

        assertFalse(ShadowLog.getLogsForTag(ServicesRowAdapter.TAG).isEmpty());
        assertEquals(0, services.adapter.getCount());
    }

    private static Service service(String type, int customers, String wait, boolean shown, String message) {
        Service service = new Service();
        service.setServiceType(type);
        service.setCustomers(customers);
        service.setWaitTime(wait);
        service.setWillDisplayTimes(shown);
        service.setExceptionMesage(message);
        return service;
    }

    /** Shows the dialog as its caller does, for an office with the given services. */
    private WaitFragment showWaitTimes(Service... services) {
        // The network is turned off before MainActivity is built, as in TestSupport.startOffline.
        TestSupport.goOffline();
        return showWaitTimes(Robolectric.buildActivity(MainActivity.class).setup(), services);
    }

    /**
     * The station URL's path, api/waittimes/A-1, names the file a refresh fetches from the data
     * folder; executePendingTransactions shows the dialog at once so getView() is non-null when
     * the caller reads it.
     */
    private WaitFragment showWaitTimes(ActivityController<MainActivity> controller, Service... services) {
        MainActivity host = controller.get();
        Station station = new Station();
        station.setName("Alpha Office");
        station.setStationURL("https://uat.portal.example/api/waittimes/A-1");
        for (Service service : services) {
            station.addServiceToList(service);
        }
        WaitFragment fragment = new WaitFragment();
        fragment.setCurrentStation(station);
        fragment.show(host.getFragmentManager(), "wait");
        host.getFragmentManager().executePendingTransactions();
        return fragment;
    }

    /**
     * Joins each row's type and wait text: a Service of type Licenses with 3 customers and wait 10
     * min gives Licenses: 3 in line - 10 min wait.
     */
    private static List<String> waitRows(WaitFragment fragment) {
        ListView list = (ListView) fragment.getView().findViewById(R.id.service_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.service_type)).getText() + ": " + ((TextView) row.findViewById(R.id.service_wait)).getText());
        }
        return rows;
    }

    /**
     * Waits for the background tasks queued by the click, then runs their results on the main
     * thread, so new rows or a toast are in place on return.
     */
    private static void refresh(WaitFragment fragment) throws Exception {
        ((ImageButton) fragment.getView().findViewById(R.id.refresh_button)).performClick();
        TestSupport.finishAsyncTasks();
    }

    @Test
    public void theWaitTimesDialogListsServicesAndRefreshes() throws Exception {
        WaitFragment fragment = showWaitTimes(service("Licenses", 3, "10 min", true, ""), service("Titles", 1, "5 min", true, ""));
        assertEquals("Alpha Office", ((TextView) fragment.getView().findViewById(R.id.wait_header)).getText().toString());
        assertEquals(Arrays.asList("Licenses: 3 in line - 10 min wait", "Titles: 1 in line - 5 min wait"), waitRows(fragment));

        // The refresh replaces both rows with the single served entry, 7 customers and 25 min.
        TestSupport.write(data, "api/waittimes/A-1", "[{\"ServiceType\":\"Licenses\",\"Customers\":7,\"WaitTime\":\"25 min\",\"WillDisplayTimes\":true,\"ExceptionMessage\":\"\"}]");
        refresh(fragment);
        assertEquals(Arrays.asList("Licenses: 7 in line - 25 min wait"), waitRows(fragment));

        ((TextView) fragment.getView().findViewById(R.id.done_button)).performClick();
        // Runs the dismiss queued by the done button now, so isAdded reflects it.
        fragment.getFragmentManager().executePendingTransactions();
        assertFalse(fragment.isAdded());
    }

    @Test
    public void theWaitTimesDialogStaysWhenTheScreenRotates() {
        TestSupport.goOffline();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        showWaitTimes(controller, service("Licenses", 3, "10 min", true, ""));

        // recreate rebuilds the activity; the fragment is found again by its tag and must still
        // hold the station name and row from before.
        controller.recreate();
        WaitFragment fragment = (WaitFragment) controller.get().getFragmentManager().findFragmentByTag("wait");
        assertEquals("Alpha Office", ((TextView) fragment.getView().findViewById(R.id.wait_header)).getText().toString());
        assertEquals(Arrays.asList("Licenses: 3 in line - 10 min wait"), waitRows(fragment));
    }

    @Test
    public void whenTimesAreNotShownTheExceptionMessageShows() {
        WaitFragment fragment = showWaitTimes(service("Licenses", 0, "", false, "Wait times are not available at this office."));

        // With WillDisplayTimes false the list is GONE and wait_empty shows the service's
        // exception message instead.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.service_list).getVisibility());
        assertEquals("Wait times are not available at this office.", ((TextView) fragment.getView().findViewById(R.id.wait_empty)).getText().toString());
    }

    @Test
    public void aFailedWaitTimesDownloadShowsAToast() throws Exception {
        WaitFragment fragment = showWaitTimes(service("Licenses", 3, "10 min", true, ""));

        // No wait-time file exists yet, so this refresh gets 404.
        refresh(fragment);
        assertEquals("Download failed.  Please check your internet connection and try again later.", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // JSON cut off mid-object: the download succeeds but cannot be parsed, which shows the
        // same toast and keeps the earlier rows.
        TestSupport.write(data, "api/waittimes/A-1", "[{\"ServiceType\":");
        refresh(fragment);
        assertEquals("Download failed.  Please check your internet connection and try again later.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Licenses: 3 in line - 10 min wait"), waitRows(fragment));
    }
}
