/*
 * Loads the station list through SqlLiteDbHelper and immediately starts BranchActivity with that
 * list as a parcelable extra under stationList. The database is opened before Get_StationDetails
 * and getStationList run, and the helper is closed once the list has been put into the intent.
 */
package com.dormelor.laomvmobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dormelor.laomvmobile.model.Station;

import java.util.ArrayList;

public class SendActivity extends Activity{

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);

        SqlLiteDbHelper dbHelper = new SqlLiteDbHelper(SendActivity.this);
        dbHelper.openDataBase();
        dbHelper.Get_StationDetails();
        ArrayList<Station> stationList = dbHelper.getStationList();
        Intent intent = new Intent(this, BranchActivity.class) ;
        intent.putParcelableArrayListExtra("stationList", stationList);
        dbHelper.close();

        startActivity(intent);
    }
}
