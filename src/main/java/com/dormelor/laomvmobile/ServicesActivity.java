/*
 * Installs the same back-only action bar as BranchDetailActivity and fills services_list from a
 * ServicesRowAdapter. The adapter is kept in a field because onBackPressed consults its levels, so
 * it must be created in onCreate before back can be pressed.
 */
package com.dormelor.laomvmobile;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

/**
 * Browses the online services tree one level at a time. Back goes up one level, and leaves the
 * screen from the top level.
 */
public class ServicesActivity extends Activity {
    ServicesRowAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services);
        LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup root = (ViewGroup) findViewById(android.R.id.content).getRootView();
        View v = inflator.inflate(R.layout.back_action_bar, root, false);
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
                // Goes through onBackPressed rather than finish, so the bar button climbs levels
                // exactly as the system back key does.
                ServicesActivity.this.onBackPressed();
            }
        });
        this.adapter = new ServicesRowAdapter(this);
        ((ListView) findViewById(R.id.services_list)).setAdapter(this.adapter);
    }

    @Override
    public void onBackPressed() {
        // An empty levels collection leaves nothing to go up to, so the default handling ends the
        // activity; otherwise the adapter steps up one level and the screen stays.
        if (this.adapter.levels.isEmpty()) {
            super.onBackPressed();
        } else {
            this.adapter.goUpOneLevel();
        }
    }
}
