package com.dormelor.laomvmobile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.dormelor.laomvmobile.json.MyCommonNetworkQueue;
import com.dormelor.laomvmobile.model.ServiceObj;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one level of a service tree fetched as JSON. levels holds the position chosen at each
 * level, starting from the root list in finalList.
 */
public class ServicesRowAdapter extends BaseAdapter {
    public final static String TAG =  "====  services ADAPTER";

    private List<ServiceObj> servicesList= new ArrayList<ServiceObj>();
    private List<ServiceObj> finalList= new ArrayList<ServiceObj>();
    private String servicesListUrl = "https://uat.portal.example/api/services.json";
    private Context mContext;
    protected ArrayList<Integer> levels = new ArrayList<Integer>();

    public ServicesRowAdapter(Context mContext) {
        this.mContext = mContext;
        // The fetch is asynchronous, so the list stays empty until the response arrives and
        // notifyDataSetChanged runs.
        getDataForList();
    }

    public void goUpOneLevel(){
        // Drops the last stored position, then rebuilds the shown list by following the rest from
        // the root. For example, levels [2, 0] becomes [2] and shows finalList.get(2).getSubs(),
        // and a path of one position, or none, shows the root.
        if (levels.size() == 0){
            servicesList = finalList;
            notifyDataSetChanged();
        }
        else{
            levels.remove(levels.size() - 1);
            List<ServiceObj> tmp = finalList;
            for(Integer lvl : levels){
                tmp = tmp.get(lvl).getSubs();
            }
            servicesList = tmp;
        }

        notifyDataSetChanged();

    }

    /**
     * @return number of items
     */
    @Override
    public int getCount() {
        return !servicesList.isEmpty()? servicesList.size() : 0;
    }

    /**
     * Getter for items in the list
     * @param position pos of item in the list
     * @return service at the position in the list
     */
    @Override
    public ServiceObj getItem(final int position) {
        return servicesList.get(position);
    }

    /**
     * @param i position in the list
     * @return the position as the item id
     */
    @Override
    public long getItemId(final int i) {
        return i;
    }

    /**
     * This is a part of the view setup and is executed for each line to use.
     *
     * @return view of the item
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ServiceObj serviceObj = servicesList.get(position);
        View view = convertView;

        ViewHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.branch_list_item, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) view.findViewById(R.id.branch_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The accessory marks rows that have children. It is set on every call because recycled
        // rows keep the previous row's visibility.
        if (!serviceObj.getSubs().isEmpty() && serviceObj.getSubs().size() != 0 ){
            ImageView acc = (ImageView) view.findViewById(R.id.accessory);
            acc.setVisibility(View.VISIBLE);
        }
        else{
            ImageView acc = (ImageView) view.findViewById(R.id.accessory);
            acc.setVisibility(View.INVISIBLE);
        }

        holder.text.setText(serviceObj.getTitle());
        // A transparent background clears any background left on a recycled row.
        view.setBackgroundColor(Color.TRANSPARENT);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the level has more items go deeper
                if (serviceObj.getSubs().isEmpty()){
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(serviceObj.getUrl()));
                    // mContext need not be an Activity, and starting an activity from a
                    // non-Activity context requires NEW_TASK.
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(browserIntent);
                }
                else{
                    // The position is relative to the current level. It is recorded so
                    // goUpOneLevel can replay the path from the root.
                    levels.add(position);
                    servicesList = serviceObj.getSubs();
                    notifyDataSetChanged();
                }
            }
        });

        return view;
    }

    // EXTRAS TO HELP CONSTRUCT THE BASE ADAPTER
    static class ViewHolder {
        TextView text;
    }

    public void getDataForList() {
        final JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(servicesListUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(final JSONArray response) {
                try {
                    // A successful response replaces both lists, so the view returns to the root
                    // level whatever depth was shown.
                    finalList = parseJsonFileToServices(response);
                    servicesList = finalList;
                    notifyDataSetChanged();
                } catch (final JSONException e) {
                    // On a parse or network failure only a log entry is made, and the previous
                    // lists stay displayed.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                Log.e(TAG, error.toString());
            }
        });
        final RequestQueue queue = MyCommonNetworkQueue.getInstance(mContext.getApplicationContext()).getRequestQueue();
        queue.add(jsonObjectRequest);
    }

    /**
     * For each object in the json list we have to map it to a service object
     * @return list of service objects
     */
    private List<ServiceObj> parseJsonFileToServices(final JSONArray jsonArray) throws JSONException {
        final List<ServiceObj> services = new ArrayList<>();
        // One malformed element throws and discards the whole response.
        for (int i=0; i<jsonArray.length(); i++) {
            final JSONObject jsonObject = jsonArray.getJSONObject(i);
            services.add(jsonObjectToServiceStack(jsonObject));
        }
        return services;
    }

    /**
     * Map json object to a service object
     * @param jsonObject json object to parse
     */
    private ServiceObj jsonObjectToServiceStack(final JSONObject jsonObject) throws JSONException {
        // "url" and "title" are required; getString throws JSONException when either is missing,
        // failing the whole parse.
        final ServiceObj serviceObj = new ServiceObj(jsonObject.getString("url"), jsonObject.getString("title"));
        // A null or empty "subs" leaves subs unset, making the item a leaf that opens its url.
        // Nested subs are parsed recursively to any depth.
        if (!jsonObject.isNull("subs") && jsonObject.getJSONArray("subs").length() > 0){
            final List<ServiceObj> subs = new ArrayList<>();
            final JSONArray subsArray = jsonObject.getJSONArray("subs");
            for(int i=0; i < subsArray.length(); i++){
                final JSONObject tmpService = subsArray.getJSONObject(i);
                subs.add(jsonObjectToServiceStack(tmpService));
            }
            serviceObj.setSubs(subs);
        }
        return serviceObj;
    }

}
