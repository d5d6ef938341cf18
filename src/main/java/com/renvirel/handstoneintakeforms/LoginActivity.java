/*
 * Collects a staff email, password and account number and checks them locally. It then posts them
 * in a background task and, on a successful JSON reply, stores the staff and salon details and the
 * form list before opening FormsList. initViews must run first, because it sets ctx and the
 * "login" preferences that the submit handler and LoginSubmission use. Those preferences hold the
 * entered values and the remember-me flag, and are reread on the next launch to prefill the form.
 * The links under the form each open NewWebView with an address in its "url" extra.
 */
package com.renvirel.handstoneintakeforms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvirel.handstoneintakeforms.modelPojo.FormBean;
import com.renvirel.handstoneintakeforms.utils.Globals;
import com.renvirel.handstoneintakeforms.utils.ServerMethod;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
    EditText email, password, saloncode;
    TextView forgotpassword, help, terms, privacy, saloncloudsplustv, webappclouds, version;
    Button submit;
    ImageView imagelogo;
    /**
     * Values captured on submit and read by LoginSubmission.doInBackground.
     */
    String lemail, lpassword, lsaloncode;
    /**
     * Preferences named "login", assigned in initViews.
     */
    SharedPreferences sps;
    CheckBox remember_me;
    /**
     * Set to this activity in initViews; used for alerts, the progress dialog and the network
     * checks.
     */
    Context ctx;
    /**
     * False for null or empty input; otherwise true only when the whole text matches the
     * platform's email pattern.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
    /**
     * Filled with one FormBean per entry of a successful reply's "forms" array, replacing any
     * earlier list. Being static, it outlives this activity instance.
     */
    public static ArrayList<FormBean> formlist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_login);
        initViews();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wipes the "client" preferences on every submit attempt, before any validation,
                // so they are cleared even when login then fails.
                SharedPreferences clientprefs = getSharedPreferences("client",MODE_PRIVATE);
                SharedPreferences.Editor edit = clientprefs.edit();
                edit.clear();
                edit.commit();
                if(haveInternet(ctx)){
                        lemail = email.getText().toString();
                        lpassword = password.getText().toString();
                    lsaloncode = saloncode.getText().toString();
                                // Checks run in order and only the first failure is shown: empty
                                // email, an email that fails the pattern after trimming, empty
                                // password, empty account number.
                                if(lemail.length() == 0) {
                                    Globals.showAlert(ctx, "", "Please enter email address.");
                                }
                                else if(!isValidEmail(lemail.trim())) {
                                    Globals.showAlert(ctx, "", "Please enter valid email address.");
                                }
                                else if(lpassword.length() == 0) {
                                    Globals.showAlert(ctx, "", "Please enter password.");
                                }
                        else if(lsaloncode.length() == 0) {
                            Globals.showAlert(ctx, "", "Please enter account number.");
                        }
                                else {
                                    // Email and account number are always saved. The password is
                                    // saved only when remember me is checked; otherwise an empty
                                    // string is stored.
                                    SharedPreferences.Editor editor =  sps.edit();
                                    editor.putString("email",lemail);
                                    editor.putString("password",remember_me.isChecked() ? lpassword : "");
                                    editor.putString("saloncode",lsaloncode);
                                    editor.commit();
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("email",lemail);
                                    params.put("password",lpassword);
                                    params.put("salon_code ",lsaloncode);

                                    // Connectivity is checked again just before the task starts;
                                    // if it fails here, nothing happens and no alert is shown.
                                    if(haveInternet(ctx)) {
                                        new LoginSubmission(params).execute();
                                    }}
                } else {
                    Globals.showAlert(ctx, "", "Please check internet connection.");
                }

            }
        });
    }
    /**
     * True when there is an active, connected network, roaming or not; false when there is none.
     */
    public boolean haveInternet(Context c) {
        NetworkInfo info = ((ConnectivityManager) c.getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        if (info.isRoaming()) {
            return true;
        }
        return true;
    }
    public void initViews() {
        // ctx must be set before any listener or the task uses it.
        ctx=this;
        email = (EditText)findViewById(R.id.staff_email);
        password = (EditText)findViewById(R.id.staff_password);
        saloncode = (EditText)findViewById(R.id.salon_code);
        submit = (Button)findViewById(R.id.login_submit);
        remember_me = (CheckBox)findViewById(R.id.remember_me);
        forgotpassword=(TextView)findViewById(R.id.forgotpassword);
        saloncloudsplustv=(TextView)findViewById(R.id.saloncloudsplustv);
        imagelogo=(ImageView)findViewById(R.id.logo);
        help=(TextView)findViewById(R.id.help);
        version=(TextView)findViewById(R.id.version);
        SpannableString content= new SpannableString("Need Help?");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        help.setText(content);
        SpannableString content1= new SpannableString("VendorBrand");
        content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
        saloncloudsplustv.setText(content1);
        SpannableString content2= new SpannableString("Forgot Password?");
        content2.setSpan(new UnderlineSpan(), 0, content2.length(), 0);
        forgotpassword.setText(content2);
        webappclouds=(TextView)findViewById(R.id.webappclouds);
        terms=(TextView)findViewById(R.id.terms);
        privacy=(TextView)findViewById(R.id.privacy);
        terms.setText("Terms & Conditions |");
        privacy.setText(" Privacy & Policy");
        sps = getSharedPreferences("login", MODE_PRIVATE);
        // One editor is shared with the remember-me listener, which commits on every change.
        final SharedPreferences.Editor edt=sps.edit();
        try{
            // Below Lollipop the submit button gets its colours and bold type in code; any
            // exception from this styling is printed and ignored.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                submit.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                submit.setTextColor(getResources().getColor(R.color.white));
                submit.setTypeface(null, Typeface.BOLD);
            }}catch (Exception e){e.printStackTrace();}
        // Stores "1" or "0" under "remember" as soon as the box changes, whether or not a login
        // later succeeds.
        remember_me.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                if (ischecked){
                    edt.putString("remember", "1");
                } else {
                    edt.putString("remember", "0");
                }
                edt.commit();
            }
        });

        forgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(LoginActivity.this,
                        ForgotPassword.class);

                startActivity(in);
            }
        });

        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, Tutorials.class);
                startActivity(intent);
            }
        });


        saloncloudsplustv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webviewNavigation("https://vendor.example/");

            }
        });

        webappclouds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webviewNavigation("https://partner.example/");

            }
        });

        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webviewNavigation("https://vendor.example/terms.html");

            }
        });

        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webviewNavigation("https://vendor.example/privacy.html");

            }
        });

        imagelogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webviewNavigation("https://vendor.example/");

            }
        });

        // Prefills the fields from the last submit only when remember is "1". The password comes
        // back empty if the box was unchecked at that submit. The setChecked calls fire the
        // listener above, which rewrites the same flag.
        if(sps.getString("remember", "0").equals("1")) {
            email.setText(sps.getString("email", ""));
            password.setText(sps.getString("password", ""));
            saloncode.setText(sps.getString("saloncode", ""));
            remember_me.setChecked(true);
        } else {
            remember_me.setChecked(false);
        }

    }
    /**
     * Opens the in-app web view on the given address.
     */
    public void webviewNavigation(String url){
        Intent intent= new Intent(this,NewWebView.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
    /**
     * Posts the credentials off the main thread and handles the JSON reply back on it, behind a
     * progress dialog.
     */
    class LoginSubmission extends AsyncTask<Void, String, String>
    {
        ProgressDialog pd;
        HashMap<String, String> params = new HashMap<>();
        public  LoginSubmission(HashMap<String, String> params) {
            this.params = params;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ctx);
            pd.setMessage("Loading..");
            pd.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Sends lemail, lpassword and lsaloncode as they were at submit time; the returned
            // string goes to onPostExecute.
            return ServerMethod.postLogin(ctx,"https://vendor.example/wsIntakeFormsDigitalSign/stafflogin", lemail, lpassword, lsaloncode);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed before parsing, so it closes whatever the reply holds.
            pd.dismiss();
            Log.d("VRV", "login!!!!!!!!!!!!!! : " + s);
            try {
                JSONObject job = new JSONObject(s);
                // Status is compared as the string "true"; any other value shows the server's
                // "message" text.
                if(job.getString("status").equals("true")) {
                    String staff_id = job.getString("staff_id");
                    String logo = job.getString("logo");
                    String salon_name = job.getString("salon_name");
                    // Only intake_form_version is optional: optString gives an empty string when
                    // it is missing. A missing required key throws JSONException and ends in the
                    // generic alert.
                    String intake_form_version = job.optString("intake_form_version");
                    String salon_id = job.getString("salon_id");
                    SharedPreferences.Editor editor = sps.edit();
                    editor.putString("staffId", staff_id);
                    editor.putString("salonId", salon_id);
                    editor.putString("salonName", salon_name);
                    editor.putString("intake_form_version", intake_form_version);
                    editor.putString("logo", logo);
                    editor.commit();
                    JSONArray jsonArray = job.getJSONArray("forms");
                    // A new list is built on each success, so forms from an earlier login are
                    // dropped; every bean also gets the staff id from the top level of the reply.
                    formlist=new ArrayList<FormBean>();
                    for(int i = 0; i < jsonArray.length(); i ++){
                        JSONObject formobj = jsonArray.getJSONObject(i);
                        FormBean bean = new FormBean();
                        bean.salon_id = formobj.getString("salon_id");
                        bean.module_id = formobj.getString("module_id");
                        bean.form_type_id = formobj.getString("form_type_id");
                        bean.salon_form_form_type = formobj.getString("salon_form_form_type");
                        bean.salon_form_id = formobj.getString("salon_form_id");
                        bean.staffid=staff_id;
                        formlist.add(bean);

                    }
                    // The logo value is passed to FormsList as well as being stored in
                    // preferences.
                    Intent in = new Intent(ctx, FormsList.class);
                    in.putExtra("logo", logo);
                    startActivity(in);
                }else{
                    Globals.showAlert(ctx, "", ""+job.getString("message"));
                }

            } catch (JSONException e) {
                // Replies that aren't JSON, or lack a required field, end here with a generic
                // alert. Values already committed to preferences stay.
                e.printStackTrace();
                Globals.showAlert(ctx, "", "Something went wrong.please try after some time");
            }
        }
    }
}
