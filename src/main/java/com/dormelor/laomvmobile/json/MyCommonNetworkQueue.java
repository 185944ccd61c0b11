/*
 * Lazily creates one shared Volley RequestQueue on first use; getInstance is synchronized, so
 * concurrent first calls build only one. The queue is built from the application context, and the
 * context passed to later calls is ignored.
 */
package com.dormelor.laomvmobile.json;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue.
 */
public class MyCommonNetworkQueue
{
    private static MyCommonNetworkQueue instance;
    private RequestQueue requestQueue;

    private MyCommonNetworkQueue(Context context)
    {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized MyCommonNetworkQueue getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new MyCommonNetworkQueue(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue()
    {
        return requestQueue;
    }
}
