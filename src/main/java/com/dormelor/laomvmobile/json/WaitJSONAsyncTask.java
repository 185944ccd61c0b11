/*
 * Splits the work across threads. doInBackground fetches and parses on a worker thread and folds
 * every failure into a null result, and onPostExecute then picks the listener callback on the UI
 * thread. setListener must be called before the task completes, since with no listener the result
 * is dropped without any callback.
 */
package com.dormelor.laomvmobile.json;

import android.os.AsyncTask;
import android.util.Log;

import com.dormelor.laomvmobile.model.Service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads a station's wait times, a JSON array of services, from the URL it is run with and hands
 * them to the listener. A failed download, a malformed answer or an empty list calls
 * downloadFailed instead.
 */
public class WaitJSONAsyncTask extends AsyncTask<String, Void, ArrayList<Service>>
{
    private static final String LOG_TAG = WaitJSONAsyncTask.class.getSimpleName();

    public interface WaitListener
    {
        void waitComplete(ArrayList<Service> serviceList);

        void downloadFailed();
    }

    private WaitListener listener;

    public void setListener(WaitListener newListener)
    {
        listener = newListener;
    }

    @Override
    protected ArrayList<Service> doInBackground(String... params)
    {
        HttpURLConnection urlConnection = null;
        try
        {
            // Only the first parameter is used. Running with no parameters throws
            // ArrayIndexOutOfBoundsException, and a non-HTTP URL fails the cast; the
            // RuntimeException branch turns both into downloadFailed.
            urlConnection = (HttpURLConnection) new URL(params[0]).openConnection();
            StringBuilder text = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null)
            {
                text.append(line).append('\n');
            }
            reader.close();

            // The body must be a top-level JSON array; an object such as {"a":1} throws
            // JSONException.
            JSONArray resultsArray = new JSONArray(text.toString());
            ArrayList<Service> services = new ArrayList<>();
            for (int i = 0; i < resultsArray.length(); i++)
            {
                JSONObject jsonService = resultsArray.getJSONObject(i);
                Service service = new Service();
                // getString, getInt and getBoolean throw when a key is missing, so one incomplete
                // service fails the whole list; only ExceptionMessage is optional and defaults to
                // an empty string.
                service.setServiceType(jsonService.getString("ServiceType"));
                service.setCustomers(jsonService.getInt("Customers"));
                service.setWaitTime(jsonService.getString("WaitTime"));
                service.setWillDisplayTimes(jsonService.getBoolean("WillDisplayTimes"));
                service.setExceptionMesage(jsonService.optString("ExceptionMessage", ""));
                services.add(service);
            }
            // An empty array such as [] is reported as a failure too, because null is the only
            // failure signal onPostExecute checks.
            return services.isEmpty() ? null : services;
        }
        catch (IOException | JSONException | RuntimeException e)
        {
            Log.e(LOG_TAG, "Error downloading wait times", e);
            return null;
        }
        finally
        {
            // Stays null when URL parsing or openConnection threw, so disconnect runs only for an
            // opened connection, on success and failure alike.
            if (urlConnection != null)
                urlConnection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(ArrayList<Service> services)
    {
        if (listener == null)
            return;
        if (services == null)
            listener.downloadFailed();
        else
            listener.waitComplete(services);
    }
}
