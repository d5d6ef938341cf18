/*
 * Lists a staff member's appointments and lets the user pick one client to open that client's
 * forms. onCreate requests the appointments when online, and the response fills apptlist and sets
 * an AppointmentAdapter on it. Typing filters apptlist by client name into filteredApptlist behind
 * a new adapter, and serviceValue records which list row clicks index. A row click stores the
 * client's id and name, puts the name in the field, enables submit and hides the list. Submitting
 * posts them with the salon and staff ids, and success starts ClientFormsList with the raw
 * response and finishes this screen.
 */
package com.renvirel.handstoneintakeforms.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvirel.handstoneintakeforms.BaseActivity;
import com.renvirel.handstoneintakeforms.ClientFormsList;
import com.renvirel.handstoneintakeforms.R;
import com.renvirel.handstoneintakeforms.utils.AppWebServiceCall;
import com.renvirel.handstoneintakeforms.utils.AppWebServiceListener;
import com.renvirel.handstoneintakeforms.utils.Globals;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchByAppointment extends BaseActivity {

    /**
     * The activity itself, kept for building dialogs and alerts inside response callbacks.
     */
    Context ctx;
    SharedPreferences sps;
    /**
     * A plain EditText; the watcher below filters apptlist locally, with no server call per
     * keystroke.
     */
    EditText search_auto_complete_field;
    ProgressBar search_list_progress;
    Button submitClientName,submit_search;
    ListView client_name_list;
    /**
     * Tells which list backs the visible adapter: 0 for apptlist, 1 for filteredApptlist. It must
     * change together with the adapter, because item clicks index into that list.
     */
    int serviceValue = 0;
    /**
     * Client name and id of the last clicked row; only a row click sets them, so a submit before
     * any click puts null values into the request params.
     */
    String name,id;

    /**
     * filteredApptlist stays null until the first non-empty text; the click branch that reads it
     * can only run after that, since only that same text branch sets serviceValue to 1.
     */
    ArrayList<Apptbean> apptlist = new ArrayList<>(),filteredApptlist;
    AppointmentAdapter adp;
    LinearLayout rootlayout;
 /**
  * The separate "history" preferences supply the staff id, while the salon id comes from the
  * "login" preferences in sps.
  */
 SharedPreferences history;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews looks up its views in this layout, so every id it finds must exist here.
        setContentView(R.layout.activity_search_by_name);
        initViews();
        // Without a connection the appointments are never requested and apptlist stays empty.
        if (haveInternet(this)) {
            gettingAppointmentsService();
        }
        search_auto_complete_field.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field shows the full list again and disables submit, though name
                // and id keep the last selection.
                if (s.length() == 0) {
                    serviceValue = 0;
                    adp = new AppointmentAdapter(apptlist);
                    client_name_list.setAdapter(adp);
                    submitClientName.setEnabled(false);
                    adp.notifyDataSetChanged();
                    client_name_list.setVisibility(View.VISIBLE);
                } else {
                    // A new list on every change, so an adapter built earlier keeps its old rows.
                    filteredApptlist = new ArrayList<Apptbean>();
                    for (Apptbean d : apptlist) {
                        Log.d("VRV", "d.clientName   " + d.clientName + "            s          " + s);
                        // Case-insensitive substring match on clientName, run from the first
                        // character typed; entries with a null name never match. For example, "an"
                        // keeps "Dana" and "ANNA" but not "Bob".
                        if (d.clientName != null && d.clientName.toLowerCase().contains(s.toString().toLowerCase())) {
                            // Copies each field into a new bean, so filtered rows never share
                            // objects with apptlist.
                            Apptbean bean = new Apptbean();
                            bean.clientName = d.clientName;
                            bean.clientId = d.clientId;
                            bean.service = d.service;
                            bean.apptDate = d.apptDate;
                            bean.empname = d.empname;
                            filteredApptlist.add(bean);
                        }
                    }
                    // Set with the new adapter so later clicks index filteredApptlist.
                    serviceValue = 1;
                    adp = new AppointmentAdapter(filteredApptlist);
                    client_name_list.setAdapter(adp);
                    client_name_list.setVisibility(View.VISIBLE);
                    adp.notifyDataSetChanged();
                }
                search_auto_complete_field.setFocusable(true);
                Log.d("VRV", "apptlist size     " + apptlist.size());

            }
        });
        client_name_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Hides the soft keyboard only when some view has focus.
                View view1 = getCurrentFocus();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // serviceValue 0: full appointment list shown, 1: filtered list shown
                if (serviceValue == 0) {
                    id = apptlist.get(i).clientId;
                   name = apptlist.get(i).clientName;
                    // setText fires afterTextChanged, which refilters on the full chosen name;
                    // after a click with a non-empty name, filteredApptlist holds the matching
                    // rows and serviceValue is 1.
                    search_auto_complete_field.setText(apptlist.get(i).clientName);
                } else {
                    id = filteredApptlist.get(i).clientId;
                   name = filteredApptlist.get(i).clientName;
                    search_auto_complete_field.setText(filteredApptlist.get(i).clientName);
                }
                search_auto_complete_field.setSelection(search_auto_complete_field.getText().length());
                // Runs after setText, so it overrides the disable the watcher applies when the
                // chosen name is empty.
                submitClientName.setEnabled(true);
                // The list stays hidden until the next text change, which makes it visible again.
                client_name_list.setVisibility(View.GONE);
            }
        });

        submit_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                View view1 = getCurrentFocus();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }

                // Offline, a tap does nothing and shows no message.
                if (haveInternet(SearchByAppointment.this)) {

                    HashMap<String ,String> params = new HashMap<>();


                    params.put("client_name", name);
                    // Salon id defaults to "0" here but to an empty string in the appointment
                    // request.
                    params.put("salon_id", sps.getString("salonId","0"));
                    params.put("staff_id", history.getString("staff_id", ""));
                    params.put("client_id", id);



                    submitClientService(params);
                }

            }
        });
    }


    /**
     * True only when an active network exists and reports itself connected; no active network
     * counts as offline.
     */
    public boolean haveInternet(Context c) {
        boolean result = true;
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo i = cm.getActiveNetworkInfo();
        if (i == null) {
            result = false;
        }
        else {
            if (!i.isConnected())
                result = false;
        }

        return result;

    }

    public void initViews(){
        ctx = this;
        sps = getSharedPreferences("login", MODE_PRIVATE);
        search_auto_complete_field = (EditText) findViewById(R.id.search_auto_complete_field);
        search_list_progress = (ProgressBar) findViewById(R.id.search_list_progress);
        // Both buttons are looked up by the same id, so submitClientName and submit_search are one
        // view, and enabling or disabling one affects the button whose click submits.
        submitClientName = (Button) findViewById(R.id.submit_search);
        client_name_list = (ListView) findViewById(R.id.client_name_list);
        submit_search = (Button) findViewById(R.id.submit_search);
        rootlayout = (LinearLayout) findViewById(R.id.rootlayout);
        margins(rootlayout);
        // Both preference files are loaded here, so initViews must run before either request
        // method reads sps or history.
        history = getSharedPreferences("history", MODE_PRIVATE);
        sps = getSharedPreferences("login", MODE_PRIVATE);
        search_auto_complete_field.setHint("Search Appointment ( Minimum 3 characters )");
        serviceValue = 0;
    }

    /**
     * Posts the chosen client's name, id, salon id and staff id; the callback hands the raw
     * response to searchbyNameResponse.
     */
    public void submitClientService(HashMap<String,String> lparams){
        AppWebServiceCall webServiceCall = new AppWebServiceCall(this, "https://api.example/wsIntakeFormsDigitalSign/getClientDetailsbyName", lparams,
                new AppWebServiceListener() {
                    @Override
                    public void getResponse(String response) {
                        Log.d("VRV", "Submit forms response   " + response);
                        searchbyNameResponse(response);

                    }
                }, "post",false);
        webServiceCall.execute();

    }

    public void searchbyNameResponse(String response){
        try {
            JSONObject job = new JSONObject(response);

            // On status "true" the whole response object goes to ClientFormsList as the "formsobj"
            // string extra, and finish() removes this screen so back does not return to it.
            if (job.getString("status").equals("true") ) {

                Intent in = new Intent(SearchByAppointment.this, ClientFormsList.class);
                in.putExtra("formsobj", job.toString());
                startActivity(in);
                finish();

            } else {
                // Shows the server's "message"; if that key is missing, the JSONException path
                // shows the general error instead.
                Globals.showAlert(ctx,"","" +job.getString("message"));
            }
        }catch(JSONException e){
            e.printStackTrace();
            Globals.showAlert(ctx, "", "Something went wrong.please try after some time");
        }
    }

    /**
     * Requests the appointment list with the staff id from history appended to the path and the
     * salon id in the params. An empty staff id leaves the path ending in "/". The callback passes
     * the body to gettingAppointmentsResponse.
     */
    public void gettingAppointmentsService(){
        HashMap<String,String> params = new HashMap<>();
        params.put("salon_id", sps.getString("salonId",""));

        AppWebServiceCall webServiceCall = new AppWebServiceCall(this, "https://api.example/wsprovider/appointments/"+history.getString("staff_id", ""), params,
                new AppWebServiceListener() {
                    @Override
                    public void getResponse(String response) {
                        Log.d("VRV", "Submit forms response   " + response);
                        gettingAppointmentsResponse(response);

                    }
                }, "post",false);
        webServiceCall.execute();
    }

    /**
     * Rebuilds apptlist from scratch. Every entry needs all five keys. A missing key throws, so
     * the list stays partly built, no adapter is set and the general error is shown. An empty
     * array or a status other than "true" shows a non-cancelable dialog whose OK closes the screen.
     */
    public void gettingAppointmentsResponse(String response){
        try {
            JSONObject job = new JSONObject(response);
            if (job.getString("status").equals("true")) {
                apptlist = new ArrayList<>();
                JSONArray apptarray = job.getJSONArray("Appointments");

                for (int i = 0; i < apptarray.length(); i++){
                    JSONObject apptobj = apptarray.getJSONObject(i);
                    String clientid=apptobj.getString("clientid");
                    String clientName=apptobj.getString("name");
                    String appointmentdate=apptobj.getString("appointmentdate");
                    String service=apptobj.getString("service");
                    String empname=apptobj.getString("iempname");

                    Apptbean bean = new Apptbean();
                    bean.clientId = clientid;
                    bean.clientName = clientName;
                    bean.apptDate = appointmentdate;
                    bean.service = service;
                    bean.empname = empname;

                    apptlist.add(bean);

                }

                // Reset because the adapter set below is built on apptlist; any text typed before
                // the response arrived stays in the field without being applied.
                serviceValue = 0;

                if(apptlist.size() > 0) {
                    client_name_list.setVisibility(View.VISIBLE);
                    adp = new AppointmentAdapter(apptlist);
                    client_name_list.setAdapter(adp);
                }

                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setMessage("No Appointments Found.")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                        }});
                    builder.create().show();

                }


            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setMessage("No Appointments Found.")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }});
                builder.create().show();

            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Also reached for a non-JSON body or a missing "status" or "Appointments" key.
            Globals.showAlert(ctx, "", "Something went wrong.please try after some time");
        }

    }



    /**
     * One row per appointment. It keeps the passed list reference rather than a copy.
     */
    public class AppointmentAdapter extends BaseAdapter {
        /**
         * The empty initial list is replaced by the constructor argument.
         */
        ArrayList<Apptbean> appointmentList = new ArrayList<>();
        LayoutInflater inflater;

        AppointmentAdapter(ArrayList<Apptbean> alist) {
            inflater = LayoutInflater.from(SearchByAppointment.this);
            this.appointmentList = alist;
        }

        @Override
        public int getCount() {
            return appointmentList.size();
        }

        @Override
        public Object getItem(int i) {
            return appointmentList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a new row on every call, ignoring the recycled view, and passes no parent.
            view = inflater.inflate(R.layout.appointmentadapter, null);
            TextView form1, service, empname, date;
            form1 = (TextView) view.findViewById(R.id.client_name);
            service = (TextView) view.findViewById(R.id.client_service);
            // The client_appt_date view shows empname, and client_time shows apptDate.
            empname = (TextView) view.findViewById(R.id.client_appt_date);
            date = (TextView) view.findViewById(R.id.client_time);


            form1.setText(appointmentList.get(i).clientName);
            service.setText(appointmentList.get(i).service);
            empname.setText(appointmentList.get(i).empname);

            date.setText(appointmentList.get(i).apptDate);

            return view;
        }

    }

}
