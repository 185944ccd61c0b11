/*
 * Shows one station's stored details. The station passed in by the caller supplies only its ID,
 * and the name, address, phone and services come from a local database lookup on that ID. The map
 * button opens the record's coordinates in a map app through a geo URI. The details button copies
 * the record's URL onto the passed-in station before handing that station to the branch detail
 * screen.
 */
package com.dormelor.laomvmobile;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dormelor.laomvmobile.model.Station;

public class LocationsActivity extends Activity {
    SqlLiteDbHelper dbHelper;
    Station displayStation;
    LocationsActivity currentActivity = this;
    Station currentStation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locations);
        LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup root = (ViewGroup) findViewById(android.R.id.content).getRootView();
        View v = inflator.inflate(R.layout.back_action_location_info, root, false);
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
                // Behaves like the system back key, finishing this screen and returning to the
                // previous one.
                LocationsActivity.this.onBackPressed();
            }
        });
        // Reads the station that BranchActivity puts in the intent under the "currentStation" key.
        this.currentStation = getIntent().getExtras().getParcelable("currentStation");
        String locationID = this.currentStation.getStationID();
        this.dbHelper = new SqlLiteDbHelper(this);
        // Looks up the full record by station ID; every view below reads displayStation, not the
        // station that was passed in.
        this.displayStation = this.dbHelper.Get_LocationDetails(locationID);
        TextView textLocation = (TextView) findViewById(R.id.textViewName);
        textLocation.setText(this.displayStation.getName());
        TextView addressLocation = (TextView) findViewById(R.id.addressViewName);
        addressLocation.setText(this.displayStation.getaddress());
        TextView urlLocation = (TextView) findViewById(R.id.urlViewName);
        // This view shows the record's phone number.
        urlLocation.setText(this.displayStation.getPhone());
        TextView servicesLocation = (TextView) findViewById(R.id.serviceViewName);
        servicesLocation.setText(this.displayStation.getServices());
        Button mapButton = (Button) findViewById(R.id.button_map);
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a geo URI whose query holds the coordinates and a label in parentheses.
                // For example, lat 34.05, lng -118.24 and name "Central" give
                // "geo:0,0?q=34.05,-118.24(Central)".
                String uri = "geo:0,0?q=" + LocationsActivity.this.displayStation.getLat() + "," + LocationsActivity.this.displayStation.getLng() + "(" + LocationsActivity.this.displayStation.getName() + ")";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                LocationsActivity.this.currentActivity.startActivity(intent);
            }
        });
        Button urlButton = (Button) findViewById(R.id.button_url);
        urlButton.setText(this.displayStation.getName() + " Office Details");
        urlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL comes from the database record, so currentStation carries it to the next
                // screen along with its other fields.
                LocationsActivity.this.currentStation.setStationURL(LocationsActivity.this.displayStation.getURL());
                LocationsActivity.this.OpenIntentForCurrentStation(LocationsActivity.this.currentStation);
            }
        });
    }

    public void OpenIntentForCurrentStation(Station currentStation) {
        Intent intent = new Intent(this, BranchDetailActivity.class);
        intent.putExtra("currentStation", currentStation);
        startActivity(intent);
    }
}
