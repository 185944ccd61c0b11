/*
 * Start screen that first refreshes the local database and then routes to the app's other screens.
 * onCreate checks and opens the database and, when a network is found, starts a download through
 * processProduct. Its ProcessData step compares the online database version with the local one and
 * rewrites the quiz and location data on any mismatch. The locations button loads the station list
 * from the database and passes it to BranchActivity. The schedule button opens a web page, and the
 * practice and services buttons open their activities.
 */
package com.dormelor.laomvmobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.dormelor.laomvmobile.model.QuizQuestion;
import com.dormelor.laomvmobile.model.Station;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
    private static final String TAG = "DATABASES";
    SqlLiteDbHelper dbHelper;
    View locationsButton;
    View practiceButton;
    View scheduleButton;
    View servicesButton;
    /**
     * Created once with the activity; onCreate starts its execute, and ProcessData.onPostExecute
     * reads its results back.
     */
    ProcessProduct processProduct = new ProcessProduct("");
    Context currentContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar feature must be requested before setContentView, or the window throws.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getActionBar().hide();
        setContentView(R.layout.main_activity);
        this.dbHelper = new SqlLiteDbHelper(this);
        // A failed modification check is only logged, so startup still goes on to openDataBase.
        try {
            this.dbHelper.CheckIfDatabaseFileModified();
        } catch (Exception e) {
            Log.v("Drror", String.valueOf(e.getMessage()));
        }
        this.dbHelper.openDataBase();
        // isInternetAvailable, a blocking host lookup, runs only when the connectivity check
        // fails; success on either check starts the same download.
        if (isNetworkAvailable(this)) {
            this.processProduct.execute();
        } else if (isInternetAvailable()) {
            this.processProduct.execute();
        }
        this.locationsButton = findViewById(R.id.locationsButton);
        this.locationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get_StationDetails runs before getStationList is read, and both are called again
                // on each click.
                MainActivity.this.dbHelper.Get_StationDetails();
                ArrayList<Station> stationList = MainActivity.this.dbHelper.getStationList();
                Intent intent = new Intent(MainActivity.this.currentContext, BranchActivity.class);
                // Sent under "stationList", the key BranchActivity reads in onCreate.
                intent.putParcelableArrayListExtra("stationList", stationList);
                MainActivity.this.startActivity(intent);
            }
        });
        this.practiceButton = findViewById(R.id.practiceButton);
        this.practiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this.currentContext, PracticeActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });
        this.scheduleButton = findViewById(R.id.scheduleButton);
        this.scheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://online-services.example/do-it-online"));
                // FLAG_ACTIVITY_NEW_TASK starts the browser in its own task.
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainActivity.this.currentContext.startActivity(browserIntent);
            }
        });
        this.servicesButton = findViewById(R.id.servicesButton);
        this.servicesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this.currentContext, ServicesActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active; the null check comes first, so
        // isConnected is only called on a real object.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public boolean isInternetAvailable() {
        try {
            // Returns true when the host lookup succeeds and false when it throws, for example
            // when no DNS server can be reached.
            return !InetAddress.getByName("google.com").equals("");
        } catch (Exception e) {
            return false;
        }
    }

    public class ProcessProduct extends PopulateLocalDatabase {
        public ProcessProduct(String SearchCriteria) {
            super(SearchCriteria);
        }

        @Override
        public void execute() {
            super.execute();
            new ProcessData().execute();
        }

        public class ProcessData extends PopulateLocalDatabase.DownloadJsonData {
            @Override
            protected void onPostExecute(String webData) {
                List<QuizQuestion> quiz = MainActivity.this.processProduct.getMProduct();
                List<Station> station = MainActivity.this.processProduct.getMStation();
                int OnlinedbVersion = MainActivity.this.processProduct.getoDatabaseVersion();
                int localDatabaseVersion = MainActivity.this.dbHelper.GetLocalDatabaseVersion();
                // Any version difference, older or newer, rewrites both the quiz and location
                // tables with the online data and version. For example, local 3 and online 4
                // triggers an update, while 4 and 4 only logs both numbers.
                if (localDatabaseVersion != OnlinedbVersion) {
                    MainActivity.this.dbHelper.UpdateLocalDatabase(quiz, OnlinedbVersion);
                    MainActivity.this.dbHelper.UpdateLocalDatabaseLocation(station, OnlinedbVersion);
                } else {
                    Log.v("DBVERSIONS::else:", " " + localDatabaseVersion + " : " + OnlinedbVersion);
                }
            }
        }
    }
}
