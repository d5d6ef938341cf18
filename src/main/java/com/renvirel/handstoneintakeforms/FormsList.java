/*
 * Lists the intake forms shared from LoginActivity.formlist and routes each tap by whether a
 * client is stored in the "client" preferences, where clientId "0" means none. With no client,
 * only forms of type "1" open MainActivity. With a client, every form opens StaffAccessData. A
 * staff PIN dialog posts the PIN to the server, and a true reply stores staff rights in the
 * "history" preferences, then offers the two client searches. When a form activity returns,
 * onActivityResult marks that row filled and, on RESULT_OK, reloads the whole list for the
 * returned client.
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
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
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
import android.widget.Toast;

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

public class FormsList extends Activity {
	ListView formlist;
	Context ctx;
	/**
	 * The same list object as LoginActivity.formlist, assigned in initViews, so in-place changes
	 * here are visible there too.
	 */
	ArrayList<FormBean> formList;
	FormAdapter adp;
	SharedPreferences sps;
	ImageView logo;
	LinearLayout login_status_layout;
	TextView mclientname;
	/**
	 * history keeps the staff rights saved after a PIN check; clientprefs keeps clientId and
	 * clientName, with "0" meaning no client selected.
	 */
	SharedPreferences history,clientprefs;
	FloatingActionButton staffAccessKey;
	Button switch_client,new_client;
	public static Activity activity;
	LinearLayout footerl;
	TextView saloncloudsplustv, version;
	TextView userclientId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form);
		// Must run first, because it assigns sps and every view that the lines and listeners below
		// use.
		initViews();
		saloncloudsplustv = (TextView) findViewById(R.id.saloncloudsplustv);
		version = (TextView) findViewById(R.id.version);
		footerl = (LinearLayout) findViewById(R.id.footerl);

		footerl.setVisibility(View.VISIBLE);
		// The version comes from the "login" preferences and shows as a lone space if it was never
		// stored.
		version.setText(" " + sps.getString("intake_form_version", ""));
		SpannableString content1 = new SpannableString("BeautyDesk");
		// Underlines the whole label, from index 0 to its length.
		content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
		saloncloudsplustv.setText(content1);
		activity = this;
		
		staffAccessKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchclient();
				
			}
		});

		switch_client.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchclient();

			}
		});

		new_client.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Resetting both values to "0" puts onResume and every row back on the no-client
				// path.
				SharedPreferences.Editor clientedit = clientprefs.edit();
				clientedit.putString("clientId", "0");
				clientedit.putString("clientName", "0");
				clientedit.commit();
				
				// Clears the staff rights saved by validationPinResponse, so a new client starts
				// without them.
				SharedPreferences.Editor history_edit = history.edit();
				history_edit.clear();
				history_edit.commit();
		
				// Shows the same views that onResume shows when clientId is "0".
				login_status_layout.setVisibility(View.GONE);
				staffAccessKey.setVisibility(View.VISIBLE);
				
				if (Globals.getAutoPopulateDataHm().size() > 0) {
					Globals.getAutoPopulateDataHm().clear();
				}
				
				// Rows are rebuilt and re-read clientprefs, so later taps take the no-client path.
				adp.notifyDataSetChanged();

			}
		});
		
		
		saloncloudsplustv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						FormsList.this,
						NewWebView.class);
				intent.putExtra("url",
						"https://beautydesk.example/");
				startActivity(intent);
			}
		});

		// Any auto-populate data left from earlier is dropped each time the screen is created.
		Globals.getAutoPopulateDataHm().clear();
		
	}

	/**
	 * Posts the PIN map and hands the raw reply string to validationPinResponse, which does all
	 * parsing and UI.
	 */
	public void validationPinService(HashMap<String, String> pin_validation_hm) {
		AppWebServiceCall webServiceCall = new AppWebServiceCall(
				ctx,
				"https://beautydesk.example/wsIntakeFormsDigitalSign/staff_login_by_passcode", pin_validation_hm,
				new AppWebServiceListener() {
					@Override
					public void getResponse(String response) {
						Log.d("VRV", "Validation forms response   " + response);

						validationPinResponse(response);
					}
				}, "post", false);

		webServiceCall.execute();
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Both default to "0", so a fresh install behaves like the no-client state.
		String lclientId = clientprefs.getString("clientId","0");
		String lclientName = clientprefs.getString("clientName","0");

		if (lclientId.equals("0")) {

			login_status_layout.setVisibility(View.GONE);
			staffAccessKey.setVisibility(View.VISIBLE);
			footerl.setVisibility(View.VISIBLE);
		} else {
			login_status_layout.setVisibility(View.VISIBLE);
			staffAccessKey.setVisibility(View.GONE);
			footerl.setVisibility(View.GONE);
			mclientname.setText(lclientName);
			userclientId.setText(lclientId);
			new_client.setText("Logout");

		}
	}

	/**
	 * Called by both the staff access button and the switch client button; nothing is sent until
	 * VALIDATE PIN is pressed.
	 */
	public void switchclient() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle("Staff Access");
		final EditText editText = new EditText(ctx);
		editText.setHint("Enter Pin");
		builder.setView(editText);

		// Set up the buttons
		builder.setPositiveButton("VALIDATE PIN", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Without a connection only an alert is shown; the keyboard below is hidden in
				// both cases.
				if (Globals.haveInternet(ctx)) {

					HashMap<String, String> pin_validation_hm = new HashMap<String, String>();
					// Salon and staff ids come from the "login" preferences, falling back to "0".
					pin_validation_hm.put("salon_id", sps.getString("salonId", "0"));
					pin_validation_hm.put("passcode", editText.getText().toString());
					pin_validation_hm.put("staff_id", sps.getString("staffId", "0"));

					validationPinService(pin_validation_hm);


				} else {
					Globals.showAlert(ctx, "", "Please check internet connection.");
				}

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			}
		});
		
		builder.show();
	}

	public void initViews() {
		ctx = this;
		formlist = (ListView) findViewById(R.id.list);
		logo = (ImageView) findViewById(R.id.logo);
		// The list must be set before the adapter is created at the end, because getCount reads it
		// straight away.
		formList = LoginActivity.formlist;
		sps = getSharedPreferences("login", MODE_PRIVATE);

		staffAccessKey=(FloatingActionButton) findViewById(R.id.staff_access);

		// Width 0 with height 600 lets Picasso scale the width to keep the logo's aspect ratio.
		Picasso.with(ctx).load(sps.getString("logo", "")).noFade()
				.resize(0, 600).into(logo);

		history = getSharedPreferences("history",MODE_PRIVATE);

		login_status_layout=(LinearLayout) findViewById(R.id.login_status_layout);
		mclientname=(TextView) findViewById(R.id.logged_in_hint);
		userclientId=(TextView) findViewById(R.id.userclientId);
		clientprefs = getSharedPreferences("client",MODE_PRIVATE);

		switch_client=(Button) findViewById(R.id.switch_client);

		new_client=(Button) findViewById(R.id.new_client);

		// The adapter reads formList and clientprefs on every bind, so it needs both fields
		// assigned above it.
		adp = new FormAdapter();
		formlist.setAdapter(adp);
	}

	/**
	 * Handles the PIN reply. A true status stores the staff rights in history and offers the two
	 * client searches. Malformed JSON shows the general error.
	 */
	public void validationPinResponse(String response) {

		String owner_employee, staff_id, access_to_clients_profile;

		try {
			JSONObject job = new JSONObject(response);
			String status = job.getString("status");
			// The status is compared as the string "true"; any other value shows the server's
			// message instead.
			if (status.equals("true")) {

				JSONObject dataobj = job.getJSONObject("data");
				 // A missing key throws JSONException, which skips the saving and shows the
				 // general error.
				 owner_employee = dataobj.getString("owner_employee");
				 staff_id = dataobj.getString("staff_id");
				 access_to_clients_profile = dataobj.getString("access_to_clients_profile");

				SharedPreferences.Editor edit = history.edit();
				edit.putString("owner_employee", owner_employee);
				edit.putString("staff_id", staff_id);
				edit.putString("access_to_clients_profile", access_to_clients_profile);
				edit.commit();

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Select an Option");
				builder.setCancelable(false);
				// A null listener means "close" only dismisses the dialog.
				builder.setPositiveButton("close", null);
				String[] options = { "Search by Name", "Search by Appointment"};
				builder.setItems(options, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, int item) {
						Log.d("VRV","item          "+item);
						dialog.dismiss();
						// The item index follows the options array order: 0 is the name search and
						// 1 is the appointment search.
						switch (item) {
							case 0:
								startActivity(new Intent(ctx, SearchByNameActivity.class));
								break;
							case 1:
								startActivity(new Intent(ctx, SearchByAppointment.class));
								break;
						}

					}
				});
				AlertDialog alert = builder.create();
				alert.show();

			} else {
				Globals.showAlert(ctx, "", "" + job.getString("message"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Globals.showAlert(ctx, "", "Something went wrong.please try after some time");
		}

	}

	/**
	 * Binds each FormBean to a row and wires the row's tap and info buttons; it holds no data of
	 * its own.
	 */
	public class FormAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public FormAdapter() {
			inflater = LayoutInflater.from(FormsList.this);
		}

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
			return 0;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			// A new row is inflated on every call and the recycled view is ignored, so visibility
			// is set afresh for each row.
			view = inflater.inflate(R.layout.formadapter, null);

			TextView form1 = (TextView) view.findViewById(R.id.form1);
			// Capitalizes the first letter and turns underscores into spaces, so "client_intake"
			// becomes "Client intake".
			form1.setText((formList.get(i).salon_form_form_type.substring(0,
					1).toUpperCase() + formList.get(i).salon_form_form_type
					.substring(1)).replace("_", " "));

			// Read once at bind time; the click handler below uses this captured value rather than
			// the current preference.
			final String lclientId = clientprefs.getString("clientId","0");
			// Stored in the activity field, which the info popup reads later and onActivityResult
			// may overwrite.
			lclientName = clientprefs.getString("clientName","0");

			form1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					
					Globals.log(this, "lclientId : " + lclientId);

					if(lclientId.equals("0"))
					{

						Globals.log(this, "formList.get(i).form_type_id : " + formList.get(i).form_type_id);

						// With no client selected, only form type "1" may be opened; the others
						// ask for that form or a staff PIN first.
						if(formList.get(i).form_type_id.equals("1"))
						{
							Intent in = new Intent(ctx, MainActivity.class);

							Log.d("VRV5", "formList.get(i).salon_id                  " + formList.get(i).salon_id);
							in.putExtra("salonid", formList.get(i).salon_id);
							in.putExtra("moduleid", formList.get(i).module_id);
							in.putExtra("formid", formList.get(i).salon_form_id);
							in.putExtra("formname",
									formList.get(i).salon_form_form_type);
							in.putExtra("staffid", sps.getString("staffId", ""));
							in.putExtra("form_type_id",formList.get(i).form_type_id);
							// The position is sent as a string and must come back in the result,
							// where onActivityResult parses it to find the row.
							in.putExtra("position",""+i);
							in.putExtra("isFormFilled",formList.get(i).isFormFilled);

							// FILL_FORM is the only request code onActivityResult handles.
							startActivityForResult(in, RequestCodes.FILL_FORM);
						}
						else
						{
							Toast.makeText(ctx, "Please fill the Client Intake Form or enter Staff PIN",Toast.LENGTH_SHORT).show();
						}
					}

					else
					{
						// With a client selected, every form type opens StaffAccessData with the
						// stored client id and name.
						Intent in = new Intent(ctx, StaffAccessData.class);
						in.putExtra("salonid", formList.get(i).salon_id);
						in.putExtra("moduleid", formList.get(i).module_id);
						in.putExtra("formid", formList.get(i).salon_form_id);
						in.putExtra("formname",
								formList.get(i).salon_form_form_type);
						in.putExtra("staff_id", sps.getString("staffId", ""));
						in.putExtra("form_type_id",formList.get(i).form_type_id);
						in.putExtra("clientId", lclientId);
						in.putExtra("clientname", lclientName);
						in.putExtra("isMain", "true");
						in.putExtra("position",""+i);
						in.putExtra("isFormFilled",formList.get(i).isFormFilled);

						startActivityForResult(in, RequestCodes.FILL_FORM);
					}
				}
			});

			// The filled mark and info button change only when a client is set; otherwise the
			// layout's own visibility stays.
			if (!lclientId.equals("0")) {
				view.findViewById(R.id.iv_form_filled).setVisibility(formList.get(i).isFormFilled ? View.VISIBLE : View.GONE);
				view.findViewById(R.id.info).setVisibility(formList.get(i).isFormFilled ? View.VISIBLE : View.GONE);
			}

			view.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Capitalizes the first letter of the client name as it is at tap time.
					String lclientUpper = null;
					try {
						lclientUpper = lclientName.substring(0, 1).toUpperCase()
								+ lclientName.substring(1);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The date shown is the row's lastupdatedDate, which onActivityResult or a
					// list reload sets.
					Globals.showAlert(FormsList.this, "", "Last updated by " + lclientUpper + " on " + formList.get(i).lastupdatedDate);
				}
			});

			return view;
		}
	}

	/**
	 * Holds the last known client name, set by getView and by returned results.
	 */
	String lclientName;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Globals.log(this, "requestCode : " + requestCode);
		Globals.log(this, "resultCode : " + resultCode);
		Globals.log(this, "data : " + data);

		// Only FILL_FORM results are handled; any other request code is logged and ignored.
		switch (requestCode) {
			case RequestCodes.FILL_FORM:
				// A result without an Intent changes nothing, even when resultCode is RESULT_OK.
				if (data != null) {
					if (resultCode == Activity.RESULT_OK) {
						// Only RESULT_OK reloads the list from the server for the returned client.
						updateFormsListData(data.getStringExtra("client_name"), data.getStringExtra("client_id"));
					} else {
						Globals.log(this, "updateFormsListData() not called.");
					}

					// This row update runs whenever a position is returned, whatever the result
					// code.
					if (data.getStringExtra("position") != null) {
						lclientName = data.getStringExtra("client_name");
						int position = Integer.parseInt(data.getStringExtra("position"));

						String updated_date = data.getStringExtra("updated_date");
						Log.d("VRV5"," updated_date Formslist    "+updated_date);

						// The position indexes formList directly, so it must still match the row
						// that was tapped.
						formList.get(position).isFormFilled = true;
						formList.get(position).lastupdatedDate = updated_date;
						((FormAdapter) formlist.getAdapter()).notifyDataSetChanged();
					}
				}
				break;
		}
	}

	/**
	 * Fetches the forms for one client and replaces the list contents when the reply parses.
	 */
	private void updateFormsListData(String clientName, String clientId) {
		HashMap<String, String> paramsHashMap = new HashMap<String, String>();
		paramsHashMap.put("client_name", clientName);
		paramsHashMap.put("salon_id", sps.getString("salonId", "0"));
		paramsHashMap.put("staff_id", sps.getString("staffId", ""));
		// The server receives the client's id under the key "id".
		paramsHashMap.put("id", clientId);

			AppWebServiceCall lWebServiceCall = new AppWebServiceCall(this, "https://beautydesk.example/wsIntakeFormsDigitalSign/getClientDetailsbyName", paramsHashMap, new AppWebServiceListener() {
				@Override
				public void getResponse(String response) {

					try {
						JSONObject jo = new JSONObject(response);
						JSONArray formsarray = jo.getJSONArray("forms");
						// Parsed into a new list first, so a bad item keeps the old rows.
						ArrayList<FormBean> forms = new ArrayList<FormBean>();

						for (int i = 0; i < formsarray.length(); i++) {
							JSONObject formsobj = formsarray.getJSONObject(i);
							String form_name = formsobj.getString("form_name");
							String form_id = formsobj.getString("form_id");
							String module_id = formsobj.getString("module_id");
							String form_type_id = formsobj.getString("form_type_id");
							String updated_date = formsobj.getString("updated_date");
							// is_form_filled must be a JSON boolean or a string "true" or "false";
							// otherwise the whole reply is dropped.
							boolean is_form_filled = formsobj.getBoolean("is_form_filled");
							FormBean fb = new FormBean();
							fb.salon_form_id = form_id;
							fb.salon_form_form_type = form_name;
							fb.module_id = module_id;
							fb.form_type_id = form_type_id;
							fb.isFormFilled = is_form_filled;
							fb.lastupdatedDate = updated_date;
							// The salon id comes from the "login" preferences, not from the reply.
							fb.salon_id = sps.getString("salonId", "0");
							forms.add(fb);
						}
						// Replaces the contents in place rather than the reference, keeping the
						// list shared with LoginActivity.
						formList.clear();
						formList.addAll(forms);

						((FormAdapter) formlist.getAdapter()).notifyDataSetChanged();
					} catch (JSONException e) {
						// On a parse failure formList and the rows stay as they were.
						e.printStackTrace();
					}
				}
			}, "post", false);
			lWebServiceCall.execute();
	}
}
