/*
 * Drives the Locations flow under Robolectric. Offices are written straight into the database, a
 * last-known GPS fix is planted, and the screens are stepped through by clicking and collecting
 * each next started activity. The helpers read rows by inflating them through the list's adapter
 * and reach buttons through the action bar's custom view, so assertions see what a user sees. The
 * last test feeds an XML string to StationXMLParser directly.
 */
package com.dormelor.laomvmobile;

import static com.dormelor.laomvmobile.TestSupport.click;
import static com.dormelor.laomvmobile.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dormelor.laomvmobile.model.Station;
import com.dormelor.laomvmobile.parser.StationXMLParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The offices from the main menu, and StationXMLParser. */
@RunWith(RobolectricTestRunner.class)
public class OfficesTest {

    /**
     * Every field derives from id or name, so assertions can predict them: C-3 named Gamma Office
     * gets address "Gamma Office Street 1" and phone "555-C-3".
     */
    private static Station office(String id, String type, String name, double lat, double lng) {
        Station station = new Station();
        station.setStationID(id);
        station.setsubType(type);
        station.setName(name);
        station.setaddress(name + " Street 1");
        station.setPhone("555-" + id);
        station.setFax("555-0000");
        station.sethours("8-5");
        station.setLat(lat);
        station.setLng(lng);
        station.setURL("https://offices.example/" + id);
        station.setServices("Licenses at " + name);
        station.setParish("Parish");
        return station;
    }

    /** Starts the app, stores the offices as its online refresh does, sets the GPS fix and opens Locations. */
    private BranchActivity openLocations(Location fix) {
        MainActivity main = TestSupport.startOffline();
        // The offices are stored as version 1 before the Locations click, so the screen that opens
        // has them to list.
        new SqlLiteDbHelper(main).UpdateLocalDatabaseLocation(Arrays.asList(
                office("A-1", "OMV", "Alpha Office", 30.0, -90.0),
                office("B-2", "Public Tag Agent", "Beta Agent", 31.0, -91.0),
                office("C-3", "OMV", "Gamma Office", 29.0, -89.0)), 1);
        LocationManager locationManager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // Planted on the "gps" provider before the click, so it is in place when the Locations
        // screen is built; the no-GPS test passes a null fix here.
        shadowOf(locationManager).setLastKnownLocation("gps", fix);
        click(main, R.id.locationsButton);
        return next(main, BranchActivity.class);
    }

    private static Location fixAt(double lat, double lng) {
        // Uses the same "gps" provider name that openLocations registers the fix under.
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    /** The names that a tab's list shows, row by row. */
    private static List<String> rows(Activity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes BranchAdapter inflate a fresh row for each position, so no
            // row is reused and each name comes from its own position.
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.branch_name)).getText().toString());
        }
        return names;
    }

    private static void tap(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        // A freshly inflated row is passed as the clicked view, with the position reused as the
        // item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static int tabColour(BranchActivity branches, int tab) {
        // Casts the tab background to ColorDrawable; the tests expect 0xFF0070BB on the current
        // tab and 0xFF005A97 on the other one.
        return ((ColorDrawable) branches.tabHost.getTabWidget().getChildAt(tab).getBackground()).getColor();
    }

    private static void clickBar(Activity activity, int id) {
        // Looks inside the action bar's custom view, where the back, search and all buttons sit.
        activity.getActionBar().getCustomView().findViewById(id).performClick();
    }

    @Test
    public void theTabsListOfficesNearestFirstAndOmvOnly() {
        // The fix equals Beta Agent's coordinates, so Beta is 0 away; Alpha is 1 degree off on
        // each axis and Gamma 2, giving the order Beta, Alpha, Gamma.
        BranchActivity branches = openLocations(fixAt(31.0, -91.0));
        TabWidget tabs = branches.tabHost.getTabWidget();
        assertEquals(2, tabs.getTabCount());
        assertEquals("Nearest", ((TextView) tabs.getChildAt(0).findViewById(android.R.id.title)).getText().toString());
        assertEquals(Arrays.asList("Beta Agent", "Alpha Office", "Gamma Office"), rows(branches, R.id.all_list));
        assertEquals(0xFF0070BB, tabColour(branches, 0));

        tabs.getChildAt(1).performClick();
        assertEquals(1, branches.tabHost.getCurrentTab());
        // The second tab keeps only offices of type OMV, so Beta Agent, a Public Tag Agent, drops
        // out while the distance order stays.
        assertEquals(Arrays.asList("Alpha Office", "Gamma Office"), rows(branches, R.id.dmv_list));
        assertEquals(0xFF0070BB, tabColour(branches, 1));
        assertEquals(0xFF005A97, tabColour(branches, 0));

        // The back button is expected to start MainActivity, not merely finish the screen.
        clickBar(branches, R.id.back_button);
        assertEquals(MainActivity.class.getName(), shadowOf(branches).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNoGpsFixAToastShowsAndTheOrderStays() {
        BranchActivity branches = openLocations(null);

        assertEquals("There was a problem determining GPS location. Nearest locations may not be accurate", ShadowToast.getTextOfLatestToast());
        // Without a fix the stored order A-1, B-2, C-3 stays.
        assertEquals(Arrays.asList("Alpha Office", "Beta Agent", "Gamma Office"), rows(branches, R.id.all_list));
    }

    @Test
    public void tappingAnOfficeShowsItsDetailsMapAndWebPage() {
        BranchActivity branches = openLocations(fixAt(31.0, -91.0));
        branches.tabHost.getTabWidget().getChildAt(1).performClick();
        // Position 1 of the OMV tab is Gamma Office, since Alpha is nearer the fix.
        tap(branches, R.id.dmv_list, 1);
        LocationsActivity details = next(branches, LocationsActivity.class);

        assertEquals("Gamma Office", ((TextView) details.findViewById(R.id.textViewName)).getText().toString());
        assertEquals("Gamma Office Street 1", ((TextView) details.findViewById(R.id.addressViewName)).getText().toString());
        // The view named urlViewName is expected to show the phone number.
        assertEquals("555-C-3", ((TextView) details.findViewById(R.id.urlViewName)).getText().toString());
        assertEquals("Licenses at Gamma Office", ((TextView) details.findViewById(R.id.serviceViewName)).getText().toString());

        click(details, R.id.button_map);
        Intent map = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map query is built from lat, lng and the name in parentheses: 29.0,-89.0(Gamma
        // Office) for Gamma.
        assertEquals("geo:0,0?q=29.0,-89.0(Gamma Office)", map.getData().toString());

        assertEquals("Gamma Office Office Details", ((TextView) details.findViewById(R.id.button_url)).getText().toString());
        click(details, R.id.button_url);
        BranchDetailActivity page = next(details, BranchDetailActivity.class);
        // The page loads the URL that office() built from the id C-3.
        assertEquals("https://offices.example/C-3", shadowOf((WebView) page.findViewById(R.id.branch_web_view)).getLastLoadedUrl());
        clickBar(page, R.id.back_button);
        // The page's bar back button goes through onBackPressed, which finishes the activity.
        assertTrue(page.isFinishing());
    }

    private static BranchActivity search(BranchActivity branches, String text) {
        clickBar(branches, R.id.search_button);
        SearchActivity search = next(branches, SearchActivity.class);
        ((EditText) search.findViewById(R.id.txt_search)).setText(text);
        click(search, R.id.search_button);
        // The search screen's own button starts a new BranchActivity, which is returned for the
        // caller's asserts.
        return next(search, BranchActivity.class);
    }

    @Test
    public void searchingByLocationIdShowsTheMatchesAndAllShowsEveryOffice() {
        BranchActivity branches = openLocations(null);

        assertEquals(Arrays.asList("Beta Agent"), rows(search(branches, "B-"), R.id.all_list));
        // A search with no match opens a list screen with zero rows rather than failing.
        BranchActivity none = search(branches, "Z-9");
        assertTrue(rows(none, R.id.all_list).isEmpty());

        clickBar(none, R.id.all_button);
        // The all button goes through SendActivity, which starts another BranchActivity listing
        // every stored office.
        SendActivity all = next(none, SendActivity.class);
        assertEquals(Arrays.asList("Alpha Office", "Beta Agent", "Gamma Office"), rows(next(all, BranchActivity.class), R.id.all_list));
    }

    @Test
    public void branchCallbacksOpenTheSelectedOfficeOrShowAToast() {
        BranchActivity branches = openLocations(null);
        tap(branches, R.id.all_list, 0);
        // Pops the intent started by the tap, so the next check sees only the one that
        // branchComplete starts.
        shadowOf(branches).getNextStartedActivity();

        // The callbacks are called directly; the opened station is the tapped A-1, carrying the
        // URL and wait-time flag passed in.
        branches.branchComplete("https://offices.example/wait/A-1", true);
        Station opened = shadowOf(branches).getNextStartedActivity().getParcelableExtra("currentStation");
        assertEquals("A-1", opened.getStationID());
        assertEquals("https://offices.example/wait/A-1", opened.getStationURL());
        assertTrue(opened.getAreWaitTimesAvailable());

        branches.downloadFailed();
        assertEquals("Download failed.  Please check your internet connection and try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLocationReaderReadsEachStationOnce() {
        String xml = "<locations><location id=\"1\" type=\"DMV\" lat=\"30.5\" lng=\"-91.5\" name=\"One\"/>"
                + "<location id=\"2\" type=\"AAA\" lat=\"29.5\" lng=\"-90.5\" name=\"Two\"></location></locations>";
        StationXMLParser parser = new StationXMLParser();
        parser.getStationsFromParser(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

        List<Station> stations = parser.getStationList();
        assertEquals(2, stations.size());
        assertEquals("1", stations.get(0).getStationID());
        // Type DMV sets getIsDMV, while AAA does not.
        assertTrue(stations.get(0).getIsDMV());
        assertEquals(30.5, stations.get(0).getLat(), 0);
        assertEquals(-91.5, stations.get(0).getLng(), 0);
        assertEquals("One", stations.get(0).getName());
        assertFalse(stations.get(1).getIsDMV());
        assertEquals("Two", stations.get(1).getName());
    }
}
