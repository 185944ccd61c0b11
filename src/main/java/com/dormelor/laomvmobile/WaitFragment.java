/*
 * Dialog showing a station's name and the wait times for its services. The first service in the
 * station's list decides whether the list is shown and supplies the message used as the empty
 * text. The refresh button starts a WaitJSONAsyncTask on the station's URL; the results come back
 * through waitComplete, which rebuilds the adapter, and failures through downloadFailed, which
 * shows a toast.
 */
package com.dormelor.laomvmobile;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelor.laomvmobile.json.WaitJSONAsyncTask;
import com.dormelor.laomvmobile.model.Service;
import com.dormelor.laomvmobile.model.Station;

import java.util.ArrayList;

/**
 * Dialog listing a station's services. setCurrentStation must be called before the view is
 * first created, because onCreateView reads the station.
 */
public class WaitFragment extends DialogFragment implements WaitJSONAsyncTask.WaitListener
{
	ListView serviceListView;
	TextView emptyText;
	Activity currentActivity;
	/**
	 * Points at this fragment, so the anonymous click handler can hand it to each new task.
	 */
	WaitJSONAsyncTask.WaitListener listener;
	private Station currentStation;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.DialogTheme);
		// Kept from onCreate and used to build adapters and to post the failure toast.
		currentActivity = getActivity();
		// A dialog recreated by the system, after a rotation say, gets its station back from the
		// saved state, as setCurrentStation is not called again.
		if(savedInstanceState != null)
		{
			currentStation = savedInstanceState.getParcelable("currentStation");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saved so that a dialog the system recreates can restore its station in onCreate; the
		// Station must be Parcelable.
		outState.putParcelable("currentStation", currentStation);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.wait_fragment, parent, true);
		TextView titleText = (TextView) rootView.findViewById(R.id.wait_header);
		titleText.setText(currentStation.getName());

		serviceListView = (ListView) rootView.findViewById(R.id.service_list);

		WaitAdapter adapter;
		// The service list must hold at least one service. If the first one says times should not
		// be shown, an empty adapter is used, so only the empty text appears.
		if(currentStation.getServiceList().get(0).getWillDisplayTimes())
		{
			adapter = new WaitAdapter(currentActivity, R.layout.service_list_item, currentStation.getServiceList().toArray(new Service[currentStation.getServiceList().size()]));

			serviceListView.setAdapter(adapter);
		}
		else
		{
			adapter = new WaitAdapter(currentActivity, R.layout.service_list_item, new Service[0]);

			serviceListView.setAdapter(adapter);
		}

		emptyText = (TextView) rootView.findViewById(R.id.wait_empty);
		// The first service's exception message is shown whenever the list has no rows.
		emptyText.setText(currentStation.getServiceList().get(0).getExceptionMesage());
		serviceListView.setEmptyView(emptyText);

		// With no rows the list is hidden, leaving the empty text in view.
		if(adapter.isEmpty())
		{
			serviceListView.setVisibility(View.GONE);
		}

		listener = this;

		ImageButton refreshButton = (ImageButton) rootView.findViewById(R.id.refresh_button);
		refreshButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// A new task is made on every click because an AsyncTask can only be executed
				// once.
				WaitJSONAsyncTask jsonTask = new WaitJSONAsyncTask();
				jsonTask.setListener(listener);
				jsonTask.execute(currentStation.getStationURL());
			}
		});

		Button doneButton = (Button) rootView.findViewById(R.id.done_button);
		doneButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dismiss();
			}
		});

		return rootView;
	}

	/**
	 * The station set here is also the one saved for recreation.
	 */
	public void setCurrentStation(Station newStation)
	{
		currentStation = newStation;
	}

	@Override
	public void waitComplete(ArrayList<Service> serviceList)
	{
		// Views are updated directly here, so this must be called on the UI thread; the adapter is
		// rebuilt with the same rules as in onCreateView.
		currentStation.setServiceList(serviceList);

		WaitAdapter adapter;
		if(currentStation.getServiceList().get(0).getWillDisplayTimes())
		{
			adapter = new WaitAdapter(currentActivity, R.layout.service_list_item, currentStation.getServiceList().toArray(new Service[currentStation.getServiceList().size()]));

			serviceListView.setAdapter(adapter);
		}
		else
		{
			adapter = new WaitAdapter(currentActivity, R.layout.service_list_item, new Service[0]);

			serviceListView.setAdapter(adapter);
		}

		emptyText.setText(currentStation.getServiceList().get(0).getExceptionMesage());
		serviceListView.setEmptyView(emptyText);
		if(adapter.isEmpty())
		{
			serviceListView.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void downloadFailed()
	{
		// This may be called off the UI thread, so the toast is posted through runOnUiThread.
		currentActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(currentActivity.getApplicationContext(), "Download failed.  Please check your internet connection and try again later.", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
