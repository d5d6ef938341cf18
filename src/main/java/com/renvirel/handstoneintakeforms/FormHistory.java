/*
 * Shows the saved history entries of one intake form for one client. onCreate wires the views and
 * copies the form name and the client and form ids from the launching intent into the "form"
 * preferences. If a network is up, it posts the salon, client and form ids to the history web
 * service. The response is parsed into FormBeans and bound through HistoryAdapter, which shows
 * each entry's reformatted added-on time. Tapping a row opens ShowingHistoryForm for that entry
 * and closes this screen, and text typed in the search field filters rows by their raw added_on
 * value.
 */
package com.renvirel.handstoneintakeforms;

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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvirel.handstoneintakeforms.modelPojo.FormBean;
import com.renvirel.handstoneintakeforms.utils.AppWebServiceCall;
import com.renvirel.handstoneintakeforms.utils.AppWebServiceListener;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormHistory extends BaseActivity{
	ListView entrylist;
	LinearLayout rootlayout;
	TextView form1;
	SharedPreferences sps;
SharedPreferences formdata;
SharedPreferences.Editor formedit;
Context ctx;
/**
 * Full list from the last successful response; the search filter always reads from this list and
 * never changes it.
 */
ArrayList<FormBean> historyList;
HistoryAdapter adp;

ImageView logo;
EditText search_auto_complete_field;
/**
 * Rows matching the current search text, rebuilt from historyList on each non-empty edit.
 */
ArrayList<FormBean> filteredHistoryList;
/**
 * Set to 0 while the full list is shown and 1 while a filtered list is shown.
 */
int serviceValue=0;

String imagelogo;
@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.formhistory);
		initViews();
		// Without an active connected network no request is sent, so the list stays empty.
		if(haveInternet(FormHistory.this)) {
			formHistoryService();
		}
	}

	public void initViews() {

		ctx=this;
		sps = getSharedPreferences("login", MODE_PRIVATE);
		imagelogo = sps.getString("logo", "");
		form1=(TextView)findViewById(R.id.form1);
		logo = (ImageView) findViewById(R.id.logo);
		search_auto_complete_field = (EditText) findViewById(R.id.search_auto_complete_field);
		// Capitalises only the first character, so the formname extra must be present and
		// non-empty; for example "intake_form" becomes "Intake_form" and then shows as "Intake
		// form".
		String firstname = getIntent().getStringExtra("formname").substring(0, 1).toUpperCase() + getIntent().getStringExtra("formname").substring(1);
		form1.setText(firstname.replace("_"," "));

		// A target width of 0 lets Picasso keep the logo's aspect ratio at a height of 600 pixels.
		Picasso.with(ctx).load(sps.getString("logo","")).noFade().resize(0, 600).into(logo);
		entrylist=(ListView)findViewById(R.id.entrylist);
		rootlayout=(LinearLayout)findViewById(R.id.rootlayout);
		margins(rootlayout);
		sps=getSharedPreferences("login", MODE_PRIVATE);
		
		formdata=getSharedPreferences("form", MODE_PRIVATE);
		
		formedit=formdata.edit();
		formedit.putString("formname", getIntent().getStringExtra("formname"));
		formedit.putString("clientId", getIntent().getStringExtra("clientId"));
		formedit.putString("formid", getIntent().getStringExtra("formid"));
        // commit writes synchronously, so the stored form ids are in place before any later screen
        // reads the "form" preferences.
        formedit.commit();
		
	}

	public void formHistoryService()
	{
		// Salon id comes from the login preferences, while client and form ids come from the
		// intent extras, so all three must be set before this runs.
		HashMap<String,String>params=new HashMap<>();
		params.put("salon_id", sps.getString("salonId", ""));
		params.put("client_id", getIntent().getStringExtra("clientId"));
		params.put("form_id", getIntent().getStringExtra("formid"));

		AppWebServiceCall webServiceCall=new AppWebServiceCall(FormHistory.this, "https://forms-backend.example/wsIntakeFormsDigitalSign/getIntakeHistory",
				params, new AppWebServiceListener() {

			@Override
			public void getResponse(String response) {
				Log.d("VRV", "Submit forms response   "+response);
				gettingHistoryResponse(response);
			}
		}, "post", false);
		webServiceCall.execute();
	}
	/**
	 * Called from the web service listener with the raw response body.
	 */
	public void gettingHistoryResponse(String response)
	{
		try{
			JSONObject job=new JSONObject(response);
			String status=job.getString("status");
			// Hides the soft keyboard, if a view has focus, before the results or the error dialog
			// appear.
			View view = getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			// Status is compared as the text "true", so any other value, including a missing
			// message, goes to the error branch.
			if (status.equals("true")){
				JSONObject dataobj = job.getJSONObject("data");
				// A fresh list replaces any earlier one, and a new adapter is set, so repeated
				// responses do not pile up rows.
				historyList =new ArrayList<>();
				JSONArray entries = dataobj.getJSONArray("history");
				for (int i = 0; i < entries.length(); i++) {
					FormBean bean = new FormBean();
					JSONObject entriesObj = entries.getJSONObject(i);
					bean.formdateId = entriesObj.getString("id");
					bean.salon_form_id = entriesObj.getString("form_id");
					bean.clientId = entriesObj.getString("client_id");
					bean.module_id = entriesObj.getString("module_id");
					bean.addedon = entriesObj.getString("added_on");
					bean.salon_id = entriesObj.getString("salon_id");
					bean.uniqueEntryId=entriesObj.getString("uniqueEntryId");
					historyList.add(bean);
				}

				adp=new HistoryAdapter(historyList);
				entrylist.setAdapter(adp);
			}else{

				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				// The dialog cannot be cancelled, so its only exit is OK, which closes this
				// screen.
				builder.setMessage(job.getString("message")).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();		
			}
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Renders one row per FormBean, using the list passed to its constructor by reference.
	 */
	public class HistoryAdapter extends BaseAdapter
	{
		ArrayList<FormBean>list=new ArrayList<>();
		LayoutInflater inflater = LayoutInflater.from(FormHistory.this);

		HistoryAdapter(ArrayList<FormBean>list){
			this.list=list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports the same id of 0.
			return 0;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			// Inflates a fresh row on every call instead of reusing the recycled view.
			view=inflater.inflate(R.layout.formadapter, null);
			TextView form1=(TextView)view.findViewById(R.id.form1);
			ImageView iv_form_filled=(ImageView)view.findViewById(R.id.iv_form_filled);
			ImageView info=(ImageView)view.findViewById(R.id.info);
			// The filled-form and info icons are hidden because history rows show only a
			// timestamp.
			iv_form_filled.setVisibility(View.GONE);
			info.setVisibility(View.GONE);
			// added_on is expected in "yyyy-MM-dd HH:mm:ss" form and is shown as "dd MMM, yyyy
			// HH:mm:ss".
			SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date newDate = null;
			String addedon=list.get(i).addedon;
			try {
				newDate = spf.parse(addedon);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			spf = new SimpleDateFormat("dd MMM, yyyy HH:mm:ss");
			addedon = spf.format(newDate);
			form1.setText(addedon);
			form1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Passes the tapped entry's ids, the form name and staff id from this screen's
					// intent, and stars set to "false" to the detail screen.
					Intent in=new Intent(FormHistory.this,ShowingHistoryForm.class);
					in.putExtra("salonid",list.get(i).salon_id);
					in.putExtra("moduleid",list.get(i).module_id);
					in.putExtra("formid",list.get(i).salon_form_id);
					in.putExtra("formname",getIntent().getStringExtra("formname"));
					in.putExtra("clientId", list.get(i).clientId);
					in.putExtra("uniqeId",list.get(i).uniqueEntryId);
					in.putExtra("addedon",list.get(i).addedon);
					in.putExtra("logo", sps.getString("logo",""));
					in.putExtra("stars", "false");
					in.putExtra("staff_id", getIntent().getStringExtra("staff_id"));
					startActivity(in);
					// This screen is finished after the launch, so going back from the detail
					// screen does not return here.
					finish();
				}
			});

			// Filters the history entries by their raw added-on date text
			search_auto_complete_field.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
											  int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Clearing the search text restores the full historyList in a new adapter.
					if (s.length() == 0) {
						serviceValue = 0;
						adp = new HistoryAdapter(historyList);
						entrylist.setAdapter(adp);
						adp.notifyDataSetChanged();
						entrylist.setVisibility(View.VISIBLE);
					} else {
						filteredHistoryList = new ArrayList<>();
						for (FormBean d : historyList) {
							Log.d("VRV", "d.clientName   " + d.addedon.toLowerCase() + "            s          " + s.toString().toLowerCase());
							// Matching is a case-insensitive substring test on the unformatted
							// "yyyy-MM-dd HH:mm:ss" text, not on the displayed form, so "14:"
							// matches every entry whose raw time contains "14:".
							if (d.addedon != null && d.addedon.toLowerCase().contains(s.toString().toLowerCase())) {
								// Matches are copied field by field into new beans, so the
								// filtered list shares no bean objects with historyList.
								FormBean bean = new FormBean();
								bean.formdateId = d.formdateId;
								bean.salon_form_id = d.salon_form_id;
								bean.clientId = d.clientId;
								bean.module_id = d.module_id;
								bean.addedon = d.addedon;
								bean.salon_id = d.salon_id;
								bean.uniqueEntryId = d.uniqueEntryId;
								filteredHistoryList.add(bean);
							}
						}
						serviceValue = 1;
						adp = new HistoryAdapter(filteredHistoryList);
						entrylist.setAdapter(adp);
						entrylist.setVisibility(View.VISIBLE);
						adp.notifyDataSetChanged();
					}
					search_auto_complete_field.setFocusable(true);
					Log.d("VRV", "apptlist size     " + filteredHistoryList.size());
				}
			});
			return view;
		}
		
	}
	
	 /**
	  * Returns true only when an active network exists and reports itself connected; roaming
	  * yields true just as a home network does.
	  */
	 public boolean haveInternet(Context c) {

		    boolean result = false;
		    ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);

		    NetworkInfo netInfo = cm.getActiveNetworkInfo();
		    if (netInfo == null) {
		      result = false;
		    } else {
		      if (netInfo != null && netInfo.isConnected()) {
		        if (netInfo.isRoaming()) {
		          result = true;
		        } else {
		          result = true;
		        }
		      }
		    }
		    return result;
		  }

		 
	
}
