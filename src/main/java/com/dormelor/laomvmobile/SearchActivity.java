/*
 * Reads the typed text when the search button is pressed, runs the station search through a new
 * SqlLiteDbHelper, and forwards the resulting list to a new BranchActivity. The helper is closed
 * before the activity starts, after the list has been taken from it and put into the intent.
 */
package com.dormelor.laomvmobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dormelor.laomvmobile.model.Station;

import java.util.ArrayList;

/**
 * Searches the stations by location ID and shows the matches in BranchActivity.
 */
public class SearchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        final EditText searchText = (EditText) findViewById(R.id.txt_search);
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passed under "stationList", as SendActivity does.
                SqlLiteDbHelper dbHelper = new SqlLiteDbHelper(SearchActivity.this);
                // The search fills the helper's station list, which getStationList then returns;
                // OfficesTest expects "B-" to match only B-2 and "Z-9" to give an empty list.
                dbHelper.Get_StationDetailsSearch(searchText.getText().toString());
                ArrayList<Station> stationList = dbHelper.getStationList();
                Intent intent = new Intent(SearchActivity.this, BranchActivity.class);
                intent.putParcelableArrayListExtra("stationList", stationList);
                dbHelper.close();
                startActivity(intent);
            }
        });
    }
}
