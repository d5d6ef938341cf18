/*
 * Shows the intake forms for one client. The list is first parsed from the JSON in the "formsobj"
 * intent extra, then fetched again from the server whenever a launched activity returns. Tapping a
 * form opens StaffAccessData for a result, with the form and client details as extras. Switching
 * client asks for a staff PIN and checks it on the server. On success it stores the staff details
 * in the "history" preferences and offers search by name or by appointment. Starting a new client
 * clears the "client" and "history" preferences and opens FormsList in place of this screen.
 */
package com.renvirel.handstoneintakeforms;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvirel.handstoneintakeforms.constants.RequestCodes;
import com.renvirel.handstoneintakeforms.modelPojo.FormBean;
import com.renvirel.handstoneintakeforms.search.SearchByAppointment;
import com.renvirel.handstoneintakeforms.search.SearchByNameActivity;
import com.renvirel.handstoneintakeforms.utils.AppWebServiceCall;
import com.renvirel.handstoneintakeforms.utils.AppWebServiceListener;
import com.renvirel.handstoneintakeforms.utils.Globals;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientFormsList extends Activity {
    ListView formlist;
    LinearLayout login_status_layout;
    ArrayList<FormBean> formList;
    SharedPreferences sps, history, clientprefs;
    ImageView logo;
    Context ctx;
    TextView mclientname, userclientId;
    Button switch_client, new_client;
    /**
     * Client name and id are public static and are set only by the initial parse in initViews; the
     * refresh, the row clicks and onResume all read them from here.
     */
    public static String lclientname;
    public static String lclientId;
    public static Activity activity;
    String form_access;
    FloatingActionButton staffAccessKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clientforms);
        // Exposes the running instance through the public static activity field.
        activity = this;
        initViews();


        // Read after initViews; only the new-client click uses it, so the later assignment is
        // enough.
        clientprefs = getSharedPreferences("client", Context.MODE_PRIVATE);
        switch_client.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchclient();
            }
        });


        new_client.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears both the "client" and "history" preferences, which also drops the
                // staff_id stored by a PIN login, before moving on to FormsList.
                SharedPreferences.Editor clientedit = clientprefs.edit();
                clientedit.clear();
                clientedit.commit();

                SharedPreferences.Editor history_edit = history.edit();
                history_edit.clear();
                history_edit.commit();
                try {
                    // Any exception from finishing the earlier FormsList is ignored, so the new
                    // FormsList still starts and this screen still closes.
                    FormsList.activity.finish();
                } catch (Exception e) {
                }

                Intent in = new Intent(ctx, FormsList.class);
                startActivity(in);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Globals.log(this, "requestCode : " + requestCode);
        Globals.log(this, "resultCode : " + resultCode);
        Globals.log(this, "data : " + data);
        // Refreshes on every return, whatever the request code, result code or data.
        updateFormsListData();
    }

    /**
     * Reloads the forms from the server. The list is replaced only after every entry parses, so a
     * malformed response or a bad entry keeps the old rows.
     */
    private void updateFormsListData() {

        HashMap<String, String> paramsHashMap = new HashMap<>();
        paramsHashMap.put("client_name", lclientname);
        // Missing preferences fall back to "0" for salon_id and to an empty string for staff_id.
        paramsHashMap.put("salon_id", sps.getString("salonId", "0"));
        // staff_id comes from the "history" preferences written by validationPinResponse, not from
        // the "login" staff id.
        paramsHashMap.put("staff_id", history.getString("staff_id", ""));
        paramsHashMap.put("id", lclientId);

        // The response reaches getResponse as a raw string, and all parsing happens there.
        new AppWebServiceCall(this, "https://forms-backend.example/wsIntakeFormsDigitalSign/getClientDetailsbyName", paramsHashMap, new AppWebServiceListener() {
            @Override
            public void getResponse(String response) {

                try {
                    JSONObject job = new JSONObject(response);
                    JSONArray formsarray = job.getJSONArray("forms");
                    ArrayList<FormBean> forms = new ArrayList<FormBean>();
                    // Every field is read with getString or getBoolean, so a missing key in any
                    // entry throws and the loop stops before the list is touched.
                    for (int i = 0; i < formsarray.length(); i++) {
                        JSONObject formsobj = formsarray.getJSONObject(i);
                        String form_name = formsobj.getString("form_name");
                        String form_id = formsobj.getString("form_id");
                        String module_id = formsobj.getString("module_id");
                        String form_type_id = formsobj.getString("form_type_id");
                        boolean is_form_filled = formsobj.getBoolean("is_form_filled");
                        String updated_date = formsobj.getString("updated_date");
                        FormBean bean = new FormBean();
                        bean.salon_form_id = form_id;
                        bean.salon_form_form_type = form_name;
                        bean.module_id = module_id;
                        bean.form_type_id = form_type_id;
                        bean.isFormFilled = is_form_filled;
                        bean.lastupdatedDate = updated_date;
                        bean.salon_id = sps.getString("salonId", "0");
                        forms.add(bean);
                    }
                    // The adapter reads formList on each call, so refilling this same list and
                    // then notifying redraws the rows.
                    formList.clear();
                    formList.addAll(forms);
                    ((FormAdapter) formlist.getAdapter()).notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, "post", false).execute();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate, so both labels end up showing the bare name and id. This replaces
        // the "Client ID: " prefixed text set in initViews.
        mclientname.setText(lclientname);
        userclientId.setText(lclientId);
    }

    public void initViews() {
        ctx = this;
        formlist = (ListView) findViewById(R.id.list);
        logo = (ImageView) findViewById(R.id.logo);
        login_status_layout = (LinearLayout) findViewById(R.id.login_status_layout);
        // The login status row is shown and the staff access button hidden on this screen.
        login_status_layout.setVisibility(View.VISIBLE);
        formList = new ArrayList<FormBean>();
        staffAccessKey = (FloatingActionButton) findViewById(R.id.staff_access);
        staffAccessKey.setVisibility(View.INVISIBLE);
        mclientname = (TextView) findViewById(R.id.logged_in_hint);
        userclientId = (TextView) findViewById(R.id.userclientId);
        switch_client = (Button) findViewById(R.id.switch_client);
        new_client = (Button) findViewById(R.id.new_client);
        String forms = getIntent().getStringExtra("formsobj");
        try {
            // Unlike the refresh, entries are added one at a time. A JSONException partway through
            // keeps the rows parsed so far and skips every client field below it.
            JSONObject job = new JSONObject(forms);
            JSONArray formsarray = job.getJSONArray("forms");
            for (int i = 0; i < formsarray.length(); i++) {
                JSONObject formsobj = formsarray.getJSONObject(i);
                String form_name = formsobj.getString("form_name");
                String form_id = formsobj.getString("form_id");
                String module_id = formsobj.getString("module_id");
                String form_type_id = formsobj.getString("form_type_id");
                boolean is_form_filled = formsobj.getBoolean("is_form_filled");
                String updated_date = formsobj.getString("updated_date");
                FormBean bean = new FormBean();
                bean.salon_form_id = form_id;
                bean.salon_form_form_type = form_name;
                bean.module_id = module_id;
                bean.form_type_id = form_type_id;
                bean.isFormFilled = is_form_filled;
                bean.lastupdatedDate = updated_date;
                // sps is assigned only further down, so the "login" preferences are opened
                // directly here.
                bean.salon_id = getSharedPreferences("login", MODE_PRIVATE).getString("salonId", "0");
                formList.add(bean);
            }
            JSONObject dataobj = job.getJSONObject("data");
            JSONObject client_names = dataobj.getJSONObject("client_names");
            // A missing name throws, but a missing client_id gives an empty string through
            // optString.
            lclientname = client_names.getString("name");
            lclientId = client_names.optString("client_id");
            form_access = dataobj.getString("form_access");
            // Throws if the response lacks the "isclientid" field
            client_names.getString("isclientid");
            // The name label is set twice; the last call leaves the bare name without the "Client
            // Name: " prefix.
            mclientname.setText("Client Name: " + lclientname);
            userclientId.setText("Client ID: " + lclientId);
            mclientname.setText(lclientname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sps = getSharedPreferences("login", MODE_PRIVATE);
        // A width of 0 with a height of 600 makes Picasso scale the logo to 600 px tall while
        // keeping its aspect ratio.
        Picasso.with(ctx).load(sps.getString("logo", "")).noFade().resize(0, 600).into(logo);
        history = getSharedPreferences("history", Context.MODE_PRIVATE);
        // The adapter is created here, after ctx is set and formList is filled, because its
        // inflater reads ctx when the adapter is built.
        FormAdapter adp = new FormAdapter();
        formlist.setAdapter(adp);
    }

    public void switchclient() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("Staff Access");

        // The typed PIN is sent as entered, with no length or empty check.
        final EditText editText = new EditText(ctx);
        editText.setHint("Enter Pin");
        builder.setView(editText);
        builder.setPositiveButton("VALIDATE PIN", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Without a connection, no request is made and only an alert is shown.
                if (Globals.haveInternet(ctx)) {
                    HashMap<String, String> values = new HashMap<>();
                    values.put("salon_id", sps.getString("salonId", "0"));
                    values.put("passcode", editText.getText().toString());
                    // This staff_id comes from the "login" preferences under "staffId", while the
                    // validated staff_id is later stored in "history".
                    values.put("staff_id", sps.getString("staffId", "0"));
                    validationPinService(values);
                } else {
                    Globals.showAlert(ctx, "", "Please check internet connection.");
                }
                // The keyboard is hidden in both branches, after the request is started or the
                // alert is shown.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });
        builder.show();
    }


    public void validationPinService(HashMap<String, String> lparams) {
        // Posts the salon id, passcode and staff id; the raw reply is handed to
        // validationPinResponse.
        AppWebServiceCall webServiceCall = new AppWebServiceCall(ctx, "https://forms-backend.example/wsIntakeFormsDigitalSign/staff_login_by_passcode", lparams, new AppWebServiceListener() {
            @Override
            public void getResponse(String response) {
                Log.d("VRV", "Validation forms response   " + response);
                validationPinResponse(response);
            }
        }, "post", false);
        webServiceCall.execute();

    }

    public void validationPinResponse(String response) {
        try {
            JSONObject job = new JSONObject(response);
            // getString turns a JSON boolean into text, so both true and "true" pass this check.
            if (job.getString("status").equals("true")) {
                JSONObject dataobj = job.getJSONObject("data");
                String owner_employee = dataobj.getString("owner_employee");
                String staff_id = dataobj.getString("staff_id");
                // If any of these three keys is missing, the catch block below shows the generic
                // error instead of the option list.
                String access_to_clients_profile = dataobj.getString("access_to_clients_profile");

                SharedPreferences.Editor edit = history.edit();
                edit.putString("owner_employee", owner_employee);
                edit.putString("staff_id", staff_id);
                edit.putString("access_to_clients_profile", access_to_clients_profile);
                // These values replace the previous staff details. The refresh and each form row
                // then read the new staff_id.
                edit.commit();

                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle("Select an Option");
                // The dialog cannot be dismissed by tapping outside it; only an option or the
                // "close" button, which has no action, closes it.
                builder.setCancelable(false);
                builder.setPositiveButton("close", null);
                final String[] options = new String[]{"Search by Name", "Search by Appointment"};
                builder.setItems(options, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        Log.d("VRV", "item          " + item);
                        dialog.dismiss();
                        // The item index follows the order of options: 0 is search by name, 1 is
                        // search by appointment.
                        switch (item) {
                            case 0:
                                Intent in = new Intent(ctx, SearchByNameActivity.class);
                                startActivity(in);

                                break;
                            case 1:
                                Intent in1 = new Intent(ctx, SearchByAppointment.class);
                                startActivity(in1);
                                break;
                        }
                    }

                });
                builder.show();

            } else {
                // If status is not true and the reply has no message, getString throws and the
                // generic alert is shown instead.
                Globals.showAlert(ctx, "", "" + job.getString("message"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Globals.showAlert(ctx, "", "Something went wrong.please try after some time");
        }

    }


    /**
     * Backs the list with the outer formList. Each row opens the form and, for filled forms, shows
     * when the form was last updated.
     */
    public class FormAdapter extends BaseAdapter {
        /**
         * Built from ctx when the adapter is constructed, so ctx must already be set.
         */
        LayoutInflater inflater = LayoutInflater.from(ctx);

        @Override
        public int getCount() {
            return formList.size();
        }

        @Override
        public Object getItem(int i) {
            return formList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, and the view passed in is not reused.
            View view1 = inflater.inflate(R.layout.formadapter, null);
            TextView form1 = (TextView) view1.findViewById(R.id.form1);
            // Uppercases the first character and then turns underscores into spaces. For example,
            // "client_intake" becomes "Client_intake" and then "Client intake".
            String formName = formList.get(i).salon_form_form_type.substring(0, 1).toUpperCase() + formList.get(i).salon_form_form_type.substring(1);
            formName = formName.replace("_", " ");
            form1.setText(formName);
            form1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Row i is read again from formList at tap time, so a refresh between drawing
                    // and tapping passes the current entry at that index.
                    Intent in = new Intent(ctx, StaffAccessData.class);
                    in.putExtra("salonid", formList.get(i).salon_id);
                    in.putExtra("moduleid", formList.get(i).module_id);
                    in.putExtra("formid", formList.get(i).salon_form_id);
                    in.putExtra("formname", formList.get(i).salon_form_form_type);
                    in.putExtra("clientId", lclientId);
                    in.putExtra("clientname", lclientname);
                    in.putExtra("form_type_id", formList.get(i).form_type_id);
                    in.putExtra("logo", sps.getString("logo", ""));
                    in.putExtra("isFormFilled", formList.get(i).isFormFilled);
                    in.putExtra("staff_id", history.getString("staff_id", ""));
                    // isMain is sent as the string "false", not as a boolean.
                    in.putExtra("isMain", "false");
                    // Uses FILL_FORM as the request code, so returning from the form triggers
                    // onActivityResult and reloads the list.
                    startActivityForResult(in, RequestCodes.FILL_FORM);
                }
            });
            // The filled marker and the info button are shown only when isFormFilled is true and
            // are removed from layout otherwise.
            view1.findViewById(R.id.iv_form_filled).setVisibility(formList.get(i).isFormFilled ? View.VISIBLE : View.GONE);
            view1.findViewById(R.id.info).setVisibility(formList.get(i).isFormFilled ? View.VISIBLE : View
                    .GONE);
            view1.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String lclientUpper = null;
                    try {
                        // Capitalizes the client name. If this throws, for example when the name
                        // is empty, lclientUpper stays null and the message reads "Last updated by
                        // null on …".
                        lclientUpper = lclientname.substring(0, 1).toUpperCase()
                                + lclientname.substring(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Globals.showAlert(ClientFormsList.this, "", "Last updated by " + lclientUpper + " on " +
                            formList.get(i).lastupdatedDate);
                }
            });
            return view1;
        }
    }
}
