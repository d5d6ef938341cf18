/*
 * Supplies client-name suggestions from the server to a list view as the user types. The Filter's
 * performFiltering runs off the UI thread, starts a SearchbyName task and blocks on its result.
 * That task posts the salon id, staff id and typed text, then parses the returned "client_names"
 * array into ClientsBean objects. publishResults then replaces clientList and refreshes the view,
 * and getView shows each bean's clientName. The login preferences used in the request live in a
 * static field that the constructor sets, so an adapter must be built before any search runs.
 */
package com.renvirel.handstoneintakeforms.search;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.renvirel.handstoneintakeforms.R;
import com.renvirel.handstoneintakeforms.modelPojo.ClientsBean;
import com.renvirel.handstoneintakeforms.utils.ServerMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientAdapter extends BaseAdapter implements Filterable {

    private static final int MAX_RESULTS = 10;
    /**
     * Static, so every adapter and every SearchbyName task reads the preferences of the most
     * recently constructed adapter.
     */
    static SharedPreferences sps;
    Activity act;
    private Context mContext;
    private List<ClientsBean> clientList = new ArrayList<ClientsBean>();

    /**
     * SearchbyName fills a new list here for each search and returns it as its result, so the
     * list that the adapter shows is never changed by a later search.
     */
    public ArrayList<ClientsBean> lclientslist = new ArrayList<>();

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id changes whenever clientList is replaced.
        return position;
    }

    public int getCount() {
        return clientList.size();
    }

    public ClientAdapter(Context context) {
        mContext = context;
        sps = mContext.getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    /**
     * Indexes clientList, which holds the beans from the last search that found anything.
     */
    public ClientsBean getItem(int index) {
        return clientList.get(index);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Build the view
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_client_object, parent, false);
        }

        TextView tv = (TextView) convertView.findViewById(R.id.client_name);

        tv.setText(getItem(position).clientName);
        return convertView;
    }

    /**
     * Each call builds a new Filter. The list view drives it, calling performFiltering for each
     * new text and publishResults on the UI thread with what it returned.
     */
    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                Log.d("VRV6", " beanList     " + constraint.toString());
                FilterResults filterResults = new FilterResults();
                // An empty constraint skips the server call and returns zero results, so
                // publishResults keeps the current list.
                if (constraint != null && constraint.length() > 0) {

                    try {
                        // Blocks the filter thread until the server search finishes
                        List<ClientsBean> beanList = new SearchbyName(constraint + "").execute().get();
                        Log.d("VRV7", "beanList.size  " + beanList.size());
                        filterResults.values = beanList;
                        // count decides what publishResults does; an interrupted or failed task
                        // leaves it at 0, the same as finding no match.
                        filterResults.count = beanList.size();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }

                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                Log.d("VRV6", " results     " + results.count);
                // With no results the old clientList stays in place and the view is only marked
                // invalid, so a search that finds nothing does not replace earlier suggestions.
                if (results != null && results.count > 0) {
                    // The cast holds because performFiltering stores only the task's ArrayList in
                    // values.
                    clientList = (List<ClientsBean>) results.values;
                    Log.d("VRV7", "final clients list    " + clientList.size());
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }};
        return filter;
    }

    private List<ClientsBean> findClients(String clientName) {
        Log.d("VRV5", "Before :: SearchbyName.lclientslist     " + lclientslist.size());
        act.runOnUiThread(new Runnable() {
            public void run() {

                try {
                    new SearchbyName(clientName).execute().get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

            }
        });
        Log.d("VRV5", "After :: SearchbyName.lclientslist     " + lclientslist.size());
        return lclientslist;
    }

    /**
     * Runs one server lookup for the text given to its constructor and returns the parsed beans;
     * getFilter waits on it with get().
     */
    class SearchbyName extends AsyncTask<Void, String, ArrayList<ClientsBean>> {

        String linput;

        public SearchbyName(String input) {
            this.linput = input;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<ClientsBean> doInBackground(Void... voids) {
            // A fresh list for each run, published through the outer lclientslist field and also
            // returned.
            lclientslist = new ArrayList<>();
            HashMap<String, String> params = new HashMap<String, String>();
            // Missing preference keys send empty strings rather than failing.
            params.put("salon_id", sps.getString("salonId", ""));
            params.put("staff_id", sps.getString("staffId", ""));
            params.put("client_name", linput);
            params.put("reference", "1");


            // The raw response string is parsed below; a body that is not JSON throws
            // JSONException and ends in an empty result.
            String res = ServerMethod.postParams("https://api.example/wsIntakeFormsDigitalSign/getclientnames", params);

            Log.d("VRV", "search res            " + res);
            try {
                JSONObject job = new JSONObject(res);
                // Any status other than "true" returns no names.
                if (job.getString("status").equals("true")) {

                    JSONArray client_namesarray = job.getJSONObject("data").getJSONArray("client_names");
                    for (int i = 0; i < client_namesarray.length(); i++) {
                        JSONObject clientObj = client_namesarray.getJSONObject(i);
                        ClientsBean clientbean = new ClientsBean();
                        clientbean.clientName = clientObj.getString("name");
                        // Each entry needs both "name" and "clientid". A missing key throws, and
                        // no names are returned.
                        clientbean.clientId = clientObj.getString("clientid");
                        lclientslist.add(clientbean);
                    }
                    Log.d("VRV7", "clientNames             " + lclientslist.size());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Clearing drops any beans parsed before the bad entry, so a malformed response
                // yields an empty list, never a partial one.
                lclientslist.clear();
            }
            return lclientslist;

        }




    }
}
