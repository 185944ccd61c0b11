/*
 * Binds an array of stations to list rows. The superclass is given the same array, so it supplies
 * the row count, while getView fills each row's branch_name text from data at that position. The
 * context must be an Activity, because rows are inflated through its layout inflater.
 */
package com.dormelor.laomvmobile;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dormelor.laomvmobile.model.Station;

import java.util.ArrayList;

/**
 * Shows one row per station, with its name.
 */
public class BranchAdapter extends ArrayAdapter<Station>
{
	Context context;
	int layoutResourceId;
	Station data[] = null;
	ArrayList<Station> stationList;

	public BranchAdapter(Context newContext, int newLayoutResourceId, Station[] newData, ArrayList<Station> newStationList)
	{
		super(newContext, newLayoutResourceId, newData);
		this.context = newContext;
		this.layoutResourceId = newLayoutResourceId;
		this.data = newData;
		this.stationList = newStationList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row is reused as it is; only a null convertView inflates a new row, which is
		// not attached to parent.
		View row = convertView;
		if (row == null)
		{
			LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
		}

		TextView name = (TextView) row.findViewById(R.id.branch_name);
		name.setText(data[position].getName());

		return row;
	}

}
