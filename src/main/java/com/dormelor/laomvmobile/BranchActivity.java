/*
 * Shows a list of stations received from the caller in tabs, ordered by distance from the device's
 * last GPS fix, and opens a detail screen for the station the user taps. onCreate reads the list
 * from the intent, splits out the DMV stations and sorts the full list by computed distance. It
 * then binds one list view per tab, and each view has its own click handler that indexes the list
 * backing that view. The custom action bar's buttons go to the main, search and send screens.
 * onTabChanged keeps the highlight colour on the selected tab, while branchComplete and
 * downloadFailed answer the branch download listener and reuse the station last tapped.
 */
package com.dormelor.laomvmobile;

import android.app.ActionBar;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelor.laomvmobile.json.BranchJSONAsyncTask;
import com.dormelor.laomvmobile.model.Station;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BranchActivity extends TabActivity implements BranchJSONAsyncTask.BranchListener, TabHost.OnTabChangeListener {
    Button allButton;
    private BranchAdapter branchAdapter;
    /**
     * Set by each list click before the next screen opens; branchComplete reads and changes it, so
     * a station must have been tapped before that callback arrives.
     */
    Station currentStation;
    /**
     * Incoming stations. separateListByStationType reorders this list in place by distance, and
     * the Nearest tab's click handler indexes it, so its order must match the array given to that
     * tab's adapter.
     */
    ArrayList<Station> stationList;
    TabHost tabHost;
    /**
     * Stations whose getIsDMV is true, kept in the order they arrived because they are collected
     * before the distance sort.
     */
    ArrayList<Station> dmvList;
    ArrayList<Station> aaaList;
    Context currentContext = this;
    BranchActivity currentActivity = this;
    Button searchButton;
    private EditText mSearchEdt;
    private ListView mSearchNFilterLv;
    private TextWatcher mSearchTw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.branch_activity);
        LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup root = (ViewGroup) findViewById(android.R.id.content).getRootView();
        View v = inflator.inflate(R.layout.location_list_bar, root, false);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(v);
        ImageButton backButton = (ImageButton) v.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BranchActivity.this.currentContext, MainActivity.class);
                BranchActivity.this.startActivity(intent);
            }
        });
        this.searchButton = (Button) v.findViewById(R.id.search_button);
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BranchActivity.this.currentContext, SearchActivity.class);
                BranchActivity.this.startActivity(intent);
            }
        });
        new SqlLiteDbHelper(this);
        this.allButton = (Button) v.findViewById(R.id.all_button);
        this.allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BranchActivity.this.currentContext, SendActivity.class);
                BranchActivity.this.startActivity(intent);
            }
        });
        this.tabHost = (TabHost) findViewById(android.R.id.tabhost);
        this.tabHost.setup();
        this.tabHost.setOnTabChangedListener(this);
        // The caller must put the list under the key "stationList", as MainActivity's locations
        // button does.
        this.stationList = getIntent().getExtras().getParcelableArrayList("stationList");
        // Must run before the adapters are built, because it fills dmvList and sorts stationList,
        // and the adapters below copy those lists into arrays.
        separateListByStationType();
        final ListView allListView = (ListView) findViewById(R.id.all_list);
        // The array is a snapshot taken after sorting. If stationList were reordered later,
        // positions in the view would no longer match the list the click handler reads.
        BranchAdapter allAdapter = new BranchAdapter(this.currentContext, R.layout.branch_list_item, this.stationList.toArray(new Station[this.stationList.size()]), this.stationList);
        allListView.setAdapter(allAdapter);
        allListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A view position maps straight to stationList because the adapter's array was
                // copied from it in the same order.
                BranchActivity.this.currentStation = BranchActivity.this.stationList.get(position);
                BranchActivity.this.OpenIntentForCurrentStation(BranchActivity.this.currentStation);
            }
        });
        final ListView dmvListView = (ListView) findViewById(R.id.dmv_list);
        // Stays hidden until this tab's content factory below makes it visible.
        dmvListView.setVisibility(View.INVISIBLE);
        BranchAdapter dmvAdapter = new BranchAdapter(this.currentContext, R.layout.branch_list_item, this.dmvList.toArray(new Station[this.dmvList.size()]), this.stationList);
        dmvListView.setAdapter(dmvAdapter);
        dmvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes dmvList, the list this view's array was copied from, not stationList.
                BranchActivity.this.currentStation = BranchActivity.this.dmvList.get(position);
                BranchActivity.this.OpenIntentForCurrentStation(BranchActivity.this.currentStation);
            }
        });
        final ListView aaaListView = (ListView) findViewById(R.id.aaa_list);
        aaaListView.setVisibility(View.INVISIBLE);
        BranchAdapter aaaAdapter = new BranchAdapter(this.currentContext, R.layout.branch_list_item, this.aaaList.toArray(new Station[this.aaaList.size()]), this.stationList);
        aaaListView.setAdapter(aaaAdapter);
        aaaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BranchActivity.this.currentStation = BranchActivity.this.aaaList.get(position);
                BranchActivity.this.OpenIntentForCurrentStation(BranchActivity.this.currentStation);
            }
        });
        // The tags "All", "DMV" and "AAA" identify the tabs to TabHost; the labels the user sees
        // are set separately by setIndicator.
        TabHost.TabSpec tab1 = this.tabHost.newTabSpec("All");
        TabHost.TabSpec tab2 = this.tabHost.newTabSpec("DMV");
        TabHost.TabSpec tab3 = this.tabHost.newTabSpec("AAA");
        tab1.setIndicator("Nearest");
        // The factory hands back the list view already in the layout rather than building a new
        // one, so the tab shows the adapter set above.
        tab1.setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return allListView;
            }
        });
        this.tabHost.addTab(tab1);
        tab2.setIndicator("Alphabetic");
        tab2.setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                dmvListView.setVisibility(View.VISIBLE);
                return dmvListView;
            }
        });
        this.tabHost.addTab(tab2);
        tab3.setIndicator("Alphabetic");
        tab3.setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                aaaListView.setVisibility(View.VISIBLE);
                return aaaListView;
            }
        });
        // Every tab starts in the unselected colour; getChildCount counts only the indicators
        // already added with addTab.
        for (int i = 0; i < this.tabHost.getTabWidget().getChildCount(); i++) {
            this.tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#005A97"));
        }
        // The first tab is selected and highlighted by hand here, and onTabChanged repeats the
        // same recolouring on later switches.
        this.tabHost.getTabWidget().setCurrentTab(0);
        this.tabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#0070BB"));
        for (int i = 0; i < this.tabHost.getTabWidget().getChildCount(); i++) {
            // android.R.id.title is the text view inside the default indicator that
            // setIndicator(String) creates; restyling it gives each label size 20 and the colour
            // set here.
            TextView tabText = (TextView) this.tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tabText.setTextSize(20.0f);
            tabText.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    private void initUI() {
        this.mSearchNFilterLv = (ListView) findViewById(R.id.list_view);
        this.mSearchEdt = (EditText) findViewById(R.id.txt_search);
    }

    /**
     * Builds a text watcher that keeps the stations whose ID contains the typed text, stores that
     * subset as stationList and starts a new BranchActivity. For example, typing "12" keeps IDs
     * "112" and "1203" but not "21".
     */
    private void initData(final ArrayList<Station> station) {
        this.mSearchTw = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ArrayList<Station> filterList = new ArrayList<>();
                for (int i = 0; i < station.size(); i++) {
                    // String.contains is case-sensitive, and empty text matches every ID.
                    if (station.get(i).getStationID().contains(s)) {
                        filterList.add(station.get(i));
                    }
                }
                BranchActivity.this.stationList = filterList;
                Intent intent = new Intent(BranchActivity.this.currentContext, BranchActivity.class);
                BranchActivity.this.startActivity(intent);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    @Override
    public void onTabChanged(String tabId) {
        for (int i = 0; i < this.tabHost.getTabWidget().getChildCount(); i++) {
            this.tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#005A97"));
        }
        this.tabHost.getTabWidget().getChildAt(this.tabHost.getCurrentTab()).setBackgroundColor(Color.parseColor("#0070BB"));
    }

    /**
     * Fills dmvList from stationList. When a GPS fix exists, it also stores each station's
     * distance in miles and sorts stationList nearest first, changing both the stations and the
     * list in place.
     */
    private void separateListByStationType() {
        this.dmvList = new ArrayList<>();
        this.aaaList = new ArrayList<>();
        for (Station s : this.stationList) {
            if (s.getIsDMV()) {
                this.dmvList.add(s);
            }
        }
        LocationManager loc = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // getLastKnownLocation returns the cached last fix from the GPS provider without asking
        // for a new one, and it returns null when there is none.
        Location location = loc.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // With no GPS fix, distances are left untouched and stationList keeps its incoming order.
        if (location == null) {
            Toast.makeText(this, "There was a problem determining GPS location. Nearest locations may not be accurate", Toast.LENGTH_LONG).show();
            return;
        }
        double clong = location.getLongitude();
        double clat = location.getLatitude();
        for (Station s : this.stationList) {
            // Each station gets a fresh one-slot array because distanceBetween writes the distance
            // in meters into results[0].
            float[] results = new float[1];
            double latitude = s.getLat();
            double longitude = s.getLng();
            // The start point is the device and the end point is the station.
            Location.distanceBetween(clat, clong, latitude, longitude, results);
            // meters to miles
            double distMiles = results[0] * 0.000621371;
            // For example, 1609.34 meters times 0.000621371 gives about 1.0 mile, and 8046.7
            // meters gives about 5.0 miles.
            s.setDistance(distMiles);
        }
        // Sorts ascending by distance. Collections.sort is stable, so stations at the same
        // distance keep their incoming order.
        Collections.sort(this.stationList, new Comparator<Station>() {
            @Override
            public int compare(Station o1, Station o2) {
                return Double.compare(o1.getDistance(), o2.getDistance());
            }
        });
    }

    /**
     * Passes the station as an extra under "currentStation", the key LocationsActivity reads.
     */
    public void OpenIntentForCurrentStation(Station currentStation) {
        Intent intent = new Intent(this, LocationsActivity.class);
        intent.putExtra("currentStation", currentStation);
        startActivity(intent);
    }

    @Override
    public void branchComplete(String stationURL, boolean areWaitTimesAvailable) {
        this.currentStation.setStationURL(stationURL);
        this.currentStation.setAreWaitTimesAvailable(areWaitTimesAvailable);
        Intent intent = new Intent(this, LocationsActivity.class);
        intent.putExtra("currentStation", this.currentStation);
        startActivity(intent);
    }

    @Override
    public void downloadFailed() {
        // Posted with runOnUiThread so the toast is shown on the UI thread whatever thread calls
        // this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BranchActivity.this.getApplicationContext(), "Download failed.  Please check your internet connection and try again later.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
