/*
 * Builds a screen whose action bar holds only a custom back button, then loads one station's page
 * into a WebView. The activity must be started with a Station parcelable under the
 * "currentStation" extra, which is read during onCreate. The back button calls onBackPressed, so
 * it leaves the screen the same way the system back key does.
 */
package com.dormelor.laomvmobile;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.dormelor.laomvmobile.model.Station;

/**
 * Shows the web page of the station received under "currentStation" (its station URL).
 */
public class BranchDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branch_detail);
        LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup root = (ViewGroup) findViewById(android.R.id.content).getRootView();
        // Inflating against the root with attachToRoot false gives the bar view layout parameters
        // from the root without adding it there; setCustomView places it instead.
        View v = inflator.inflate(R.layout.back_action_bar, root, false);
        ActionBar actionBar = getActionBar();
        // Home, up and title are turned off and custom display is turned on, so the inflated bar
        // is the only thing the action bar shows.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(v);
        ImageButton backButton = (ImageButton) v.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BranchDetailActivity.this.onBackPressed();
            }
        });
        Station currentStation = getIntent().getExtras().getParcelable("currentStation");
        WebView webView = (WebView) findViewById(R.id.branch_web_view);
        webView.loadUrl(currentStation.getStationURL());
    }
}
