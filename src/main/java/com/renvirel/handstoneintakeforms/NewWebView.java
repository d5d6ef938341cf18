/*
 * Loads the page named by the launching intent's "url" extra into a WebView with JavaScript and
 * DOM storage on, and shows a loading dialog until the page reports full progress. The page's
 * console output is watched: a line containing "data: signature_id=" brings up a non-cancelable
 * dialog with the "message" extra. Its OK button ends the activity with RESULT_OK and passes back
 * the client and position extras the activity was started with. Link clicks inside the page are
 * swallowed, and pressing back returns the client extras when they are present.
 */
package com.renvirel.handstoneintakeforms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class NewWebView extends Activity {

	Button agreeBtn, dontAgreeBtn;
	String lorderid, title;

	static String serialNumber = "";
	ProgressDialog pd;
	WebView wv;
	boolean showToastOneTime = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; it turns on the title-bar progress that
		// onProgressChanged feeds.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.webviewload);

		wv = (WebView) findViewById(R.id.webView1);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setDomStorageEnabled(true);

		final Activity activity = this;

		pd = new ProgressDialog(this);
		pd.setMessage("Loading...");
		pd.show();

		wv.setWebChromeClient(new WebChromeClient() {


			public void onConsoleMessage(String message, int lineNumber, String sourceID) {
				Log.d("VRV5", message + "                     SourceId                      " + sourceID);
				// Only a console line carrying this marker ends the flow; every other message is
				// just logged.
				if (message.contains("data: signature_id=")) {

					AlertDialog.Builder builder = new AlertDialog.Builder(NewWebView.this);
					builder.setMessage(getIntent().getStringExtra("message"))
							.setCancelable(false)
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

									Intent intent = new Intent();

									Log.d("VRV", " NEW WEBVIEW POSITION   SUCCESS        " + getIntent().getStringExtra("position"));
									Log.d("VRV5", " updated_date WEBVIEW  SUCCESS      " + getIntent().getStringExtra("updated_date"));

									intent.putExtra("client_id", getIntent().getStringExtra("client_id"));
									intent.putExtra("client_name", getIntent().getStringExtra("client_name"));

									intent.putExtra("position", getIntent().getStringExtra("position"));
									intent.putExtra("updated_date", getIntent().getStringExtra("updated_date"));

									// Hands the copied extras back to the caller as a successful
									// result.
									setResult(RESULT_OK, intent);
									NewWebView.this.finish();
								}
							});

					AlertDialog alert = builder.create();
					alert.show();

				}
			}

			public void onProgressChanged(WebView view, int progress) {
				// WebView reports 0 to 100 but the window progress bar runs 0 to 10000, so 45
				// becomes 4500.
				activity.setProgress(progress * 100);

				if (progress == 100) {
					pd.dismiss();

				}
			}
		});

		wv.setWebViewClient(new MyWebViewClient());
		Log.d("VRV5", "url@@@@@@@@@@@@@@   " + getIntent().getStringExtra("url"));
		wv.loadUrl(getIntent().getStringExtra("url"));

		// Exposes the interface object to page scripts under the name HtmlViewer.
		wv.addJavascriptInterface(new MyJavaScriptInterface(this),
				"HtmlViewer");

	}

	private class MyWebViewClient extends WebViewClient {

		/**
		 * Returning true stops the WebView from loading any clicked link, so the view stays on the
		 * page first loaded and the URL is only logged.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("VRV5", "url!!!!!!!!!!!!!    " + url);
			Log.d("VRV5", "url!!!!!!!!!!!!!   " + url);
			return true;
		}
	}

	@Override
	public void onBackPressed() {
		// Without a client_id no result is set, so the caller gets the default canceled result.
		if (getIntent().getStringExtra("client_id") != null) {
			Intent intent = new Intent();
			intent.putExtra("client_id", getIntent().getStringExtra("client_id"));
			intent.putExtra("client_name", getIntent().getStringExtra("client_name"));
			setResult(RESULT_OK, intent);
		}
		super.onBackPressed();
		finish();
	}


}
