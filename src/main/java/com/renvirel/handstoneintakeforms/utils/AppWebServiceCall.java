package com.renvirel.handstoneintakeforms.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;

/**
 * Sends one request off the UI thread and hands the reply text to the listener. The method
 * "post" posts params as a form; any other method sends a GET to the URL alone.
 */
public class AppWebServiceCall extends AsyncTask<Void, String, String> {
    Context ctx;
    String url, method;
    HashMap<String, String> params;
    AppWebServiceListener listener;
    boolean showProgress;
    ProgressDialog pd;

    public AppWebServiceCall(Context ctx, String url, HashMap<String, String> params,
                             AppWebServiceListener listener, String method, boolean showProgress) {
        this.ctx = ctx;
        this.url = url;
        this.params = params;
        this.listener = listener;
        this.method = method;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showProgress) {
            pd = new ProgressDialog(ctx);
            pd.setMessage("Loading..");
            pd.show();
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        if ("post".equalsIgnoreCase(method)) {
            return ServerMethod.postParams(url, params);
        }
        return ServerMethod.getSourceCode(url);
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        if (pd != null) {
            pd.dismiss();
        }
        listener.getResponse(response);
    }
}
