/*
 * Turns the staff login layout into a password reset screen: initViews hides the password, salon
 * code, help, version and footer rows and relabels the title and button. On submit it clears the
 * "client" preferences, checks connectivity and the email format, and saves the email in the
 * "login" preferences. It then runs ForgotPasswordRequest, which shows a progress dialog while the
 * email is sent to the reset endpoint through ServerMethod.getSourceCode. The server's message is
 * then shown, and the alert used when the status is true differs from the one used otherwise.
 */
package com.renvirel.handstoneintakeforms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.renvirel.handstoneintakeforms.utils.Globals;
import com.renvirel.handstoneintakeforms.utils.ServerMethod;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends Activity {

    EditText saloncode, email, password;
    Context ctx;
    Button submit;
    SharedPreferences sps;
    String lemail;
    TextView help;
    TableRow trforgot, versiontr;
    TextView textView2, credentialstv;
    LinearLayout footer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_login);
        initViews();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "client" preferences are cleared on each tap, before any connectivity or
                // email check, so even a rejected submission clears them.
                SharedPreferences clientprefs = getSharedPreferences("client", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = clientprefs.edit();
                edit.clear();
                edit.commit();
                if (haveInternet(ctx)) {
                    lemail = email.getText().toString();
                    // The empty check uses the raw text and validation uses the trimmed text. The
                    // untrimmed value is what gets stored; the request sends it trimmed.
                    if (lemail.length() == 0) {
                        Globals.showAlert(ctx, "", "Please enter email address.");
                    } else if (!isValidEmail(lemail.trim())) {
                        Globals.showAlert(ctx, "", "Please enter valid email address.");
                    } else {
                        SharedPreferences.Editor editor = sps.edit();
                        editor.putString("email", lemail);
                        editor.commit();

                        HashMap<String, String> params = new HashMap<>();

                        params.put("email", lemail);
                        // Connectivity is checked a second time; if it has dropped by now, nothing
                        // is sent and no alert is shown.
                        if (haveInternet(ctx)) {
                            new ForgotPasswordRequest(params).execute();
                        }
                    }
                } else {
                    Globals.showAlert(ctx, "", "Please check internet connection.");
                }
            }
        });
    }

    public boolean haveInternet(Context c) {

        boolean result = false;

        ConnectivityManager cm = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // The result is true only when an active network exists and is connected; roaming gives
        // the same true as not roaming.
        if (netInfo == null || !netInfo.isConnected()) {
            result = false;
        } else {
            if (netInfo.isRoaming())
                result = true;
            else
                result = true;
        }

        return result;
    }

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public void initViews() {
        ctx = this;
        email = (EditText) findViewById(R.id.staff_email);
        password = (EditText) findViewById(R.id.staff_password);
        saloncode = (EditText) findViewById(R.id.salon_code);
        trforgot = (TableRow) findViewById(R.id.trforgot);
        versiontr = (TableRow) findViewById(R.id.versiontr);
        textView2 = (TextView) findViewById(R.id.textView2);
        credentialstv = (TextView) findViewById(R.id.credentialstv);
        help = (TextView) findViewById(R.id.help);
        footer = (LinearLayout) findViewById(R.id.footer);
        help.setVisibility(View.GONE);
        trforgot.setVisibility(View.GONE);
        password.setVisibility(View.GONE);
        saloncode.setVisibility(View.GONE);
        versiontr.setVisibility(View.GONE);
        footer.setVisibility(View.GONE);
        textView2.setText("FORGOT PASSWORD");
        credentialstv.setText("Please enter your email address");
        submit = (Button) findViewById(R.id.login_submit);
        submit.setText("SUBMIT");
        sps = getSharedPreferences("login", MODE_PRIVATE);
        sps.edit();
        try {
            // The accent background, white text and bold style are applied only below Lollipop,
            // and any failure there is logged and ignored.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                submit.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                submit.setTextColor(getResources().getColor(R.color.white));
                submit.setTypeface(null, Typeface.BOLD);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    class ForgotPasswordRequest extends AsyncTask<Void, String, String> {
        ProgressDialog pd;
        /**
         * The empty map is replaced by the constructor argument; the request itself does not read
         * it.
         */
        HashMap<String, String> params = new HashMap<>();

        public ForgotPasswordRequest(HashMap<String, String> params) {
            this.params = params;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is tied to ctx and is dismissed in onPostExecute, before the reply is
            // parsed.
            pd = new ProgressDialog(ctx);
            pd.setMessage("Loading..");
            pd.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The email is read from the field rather than the params passed to the task, trimmed
            // and encoded as one URL path segment.
            return ServerMethod.getSourceCode("https://forms-backend.example/wsprovider/forgotpassword/" + Uri.encode(lemail.trim()));
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            Log.d("VRV", "login!!!!!!!!!!!!!! : " + s);
            try {
                JSONObject job = new JSONObject(s);
                // The reply must wrap its result in a "Forgotpassword" object; without it, the
                // catch shows the generic error.
                JSONObject Forgotpassword = job.getJSONObject("Forgotpassword");
                // As with other status checks, getString lets both a JSON true and the string
                // "true" match.
                if (Forgotpassword.getString("status").equals("true")) {
                    // Success uses showAlertGoBack with this activity; any other status gets a
                    // plain alert and the screen stays open.
                    Globals.showAlertGoBack(ForgotPassword.this, "", "" + Forgotpassword.getString("message"));
                } else {
                    Globals.showAlert(ctx, "", "" +Forgotpassword.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Globals.showAlert(ctx, "", "Something went wrong.please try after some time");
            }
        }
    }
}
