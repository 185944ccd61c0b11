/*
 * Shows a fixed array of services in a list, one row per service with its type and a "customers in
 * line - wait time" line.
 */
package com.dormelor.laomvmobile;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dormelor.laomvmobile.model.Service;

public class WaitAdapter extends ArrayAdapter<Service>
{
	/**
	 * getView casts this to Activity to get its inflater, so it must be an Activity context.
	 */
	Context context;
	int layoutResourceId;
	Service data[] = null;

	public WaitAdapter(Context newContext, int newLayoutResourceId, Service[] newData)
	{
		super(newContext, newLayoutResourceId, newData);
		this.context = newContext;
		this.layoutResourceId = newLayoutResourceId;
		this.data = newData;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;
		if (row == null)
		{
			LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
		}

		// Reads from the array passed in at construction; a service with 3 customers and wait time
		// "15 min" shows "3 in line - 15 min wait".
		Service currentService = data[position];
		TextView type = (TextView) row.findViewById(R.id.service_type);
		type.setText(currentService.getServiceType());
		TextView wait = (TextView) row.findViewById(R.id.service_wait);
		wait.setText(currentService.getCustomers() + " in line - " + currentService.getWaitTime() + " wait");

		return row;
	}

}
