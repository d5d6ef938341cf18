/*
 * Shows a saved intake-form entry read-only. onCreate calls initViews to set up the header and
 * then, if a network is connected, posts the salon, staff, client, module and form ids to the
 * form-data service. The reply goes through the listener to gettingFormsResponse. That method
 * walks sections, then sub-sections, then questions, and inflates one disabled view per question
 * type into column layouts under parent. It also records each question in a DataBean in resultList
 * and a QuestionBean in questionList. The inflater, ctx and the preferences are all set in
 * initViews, so it must run before either the request or the parser.
 */
package com.renvirel.handstoneintakeforms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayout;
import com.renvirel.handstoneintakeforms.customViews.DelayAutoCompleteTextView;
import com.renvirel.handstoneintakeforms.customViews.SignatureView;
import com.renvirel.handstoneintakeforms.modelPojo.DataBean;
import com.renvirel.handstoneintakeforms.modelPojo.QuestionBean;
import com.renvirel.handstoneintakeforms.utils.AppWebServiceCall;
import com.renvirel.handstoneintakeforms.utils.AppWebServiceListener;
import com.renvirel.handstoneintakeforms.utils.Globals;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are filled by initViews and read by the request and the response parser, so the
 * call order in onCreate matters. getScreenWidth and margins come from BaseActivity.
 */
public class ShowingHistoryForm extends BaseActivity {
    /**
     * sps is the "login" preferences, which supply salonId for the request and the logo URL for
     * the header. formdata is the "form" preferences, whose formid, formname and clientId the
     * history button passes on.
     */
    SharedPreferences sps,formdata;
    LinearLayout rootlayout;
    /**
     * stars comes from the launching intent and decides whether the request carries uniqueEntryId.
     * addedon first holds the entry time as received and is then replaced by its display form when
     * it parses.
     */
    String addedon,stars;
    TextView form1,history,logout,unusedtext;
    LayoutInflater inflater;
    Context ctx;
    /**
     * Scratch view that every inflate in the parser reassigns. After sub-field rows are built it
     * points at the last row rather than the question view, which is why databean.view is later
     * looked up by child index.
     */
    View v;
    Button submit;
    ImageView logo;
    /**
     * resultList holds one DataBean per rendered question across the whole form. dataList holds
     * one QuestionBean per section. questionList is recreated for each section and holds only that
     * section's questions.
     */
    ArrayList<DataBean> resultList;
    ArrayList<QuestionBean> dataList,questionList;
    /**
     * Container found as R.id.ll1; it receives each non-blank section title and each sub-section's
     * horizontal row, in response order.
     */
    LinearLayout parent;
    /**
     * Progress dialog shown while the request runs; gettingFormsResponse dismisses it at its end.
     */
    ProgressDialog dialogservice;
    /**
     * ImageCount counts image questions (types 6 and 10), and EditTextCount counts date and time
     * questions. Each count becomes the labelFor of the next such view before it is advanced, so
     * that value equals the view's index in mImageList or mEditText.
     */
    int ImageCount=0;
    int EditTextCount=0;
    private ArrayList<ImageView> mImageList = new ArrayList<ImageView>();
    private ArrayList<EditText> mEditText = new ArrayList<EditText>();
    /**
     * Signature views in build order; each has its question id as view id and its type as tag.
     */
    private ArrayList<SignatureView> signatureList = new ArrayList<SignatureView>();
    /**
     * Set in onResume and used to size section columns; it holds 0 until onResume has run.
     */
    private int mScreenWidth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must come right after the content view is set, because it looks up those views
        // and sets ctx, the preferences, stars and the inflater that the connectivity check and
        // the request rely on.
        setContentView(R.layout.activity_main);
        initViews();
        // Without a connected network no request is made and the screen keeps only the header from
        // initViews.
        if(haveInternet(ctx)){
            gettingFormsService();
        }
        else {
            Globals.showAlert(ctx,"","Please check internet connection.");
        }
        // Goes back to FormHistory with the form id, name and client id stored in the "form"
        // preferences plus this screen's staff_id. finish then removes this screen, so back from
        // the history list does not return here.
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(ShowingHistoryForm.this,FormHistory.class);
                in.putExtra("formid",formdata.getString("formid",""));
                in.putExtra("formname",formdata.getString("formname",""));
                in.putExtra("clientId",formdata.getString("clientId",""));
                in.putExtra("staff_id",getIntent().getStringExtra("staff_id"));
                startActivity(in);
                finish();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The width is read on each resume; the parser uses whatever value was last stored when it
        // lays out columns.
        mScreenWidth = getScreenWidth();

    }
    public boolean haveInternet(Context c) {
        // getActiveNetworkInfo gives null when there is no active network, and the check below
        // turns that into false.
        NetworkInfo info = ((ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // Returns true exactly when an active network exists and reports itself connected.
        if (info == null || !info.isConnected()) {
            return false;
        }
        if (info.isRoaming()) {
            // roaming connections are treated as available
            return true;
        }
        return true;
    }
    /**
     * Replaces the thread policy with one that permits everything. initViews calls this from
     * onCreate, so it applies to the main thread and covers the blocking URL reads the parser does
     * for image and signature answers.
     */
    public void enableStrictMode() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }
    @Override
    public void onBackPressed() {
        // The super call already finishes by default; the explicit finish makes sure this screen
        // is closed on back.
        super.onBackPressed();
        finish();
    }
    /**
     * Builds the request from the login preferences and the launching intent, shows a
     * non-cancelable progress dialog and starts the call. The reply string reaches
     * gettingFormsResponse through the listener.
     */
    public void gettingFormsService(){
        HashMap<String,String> hashMap=new HashMap<>();
        hashMap.put("salon_id",sps.getString("salonId",""));
        // Intent extras that are missing come through as null values in the map.
        hashMap.put("staff_id",getIntent().getStringExtra("staff_id"));
        hashMap.put("client_id",getIntent().getStringExtra("clientId"));
        hashMap.put("module_id",getIntent().getStringExtra("moduleid"));
        hashMap.put("form_id",getIntent().getStringExtra("formid"));
        // stars must be present in the intent, since equals is called on it. Any value other than
        // "true" adds uniqueEntryId, taken from the "uniqeId" extra.
        if(!stars.equals("true")){
            hashMap.put("uniqueEntryId",getIntent().getStringExtra("uniqeId"));
        }

        dialogservice=new ProgressDialog(this);
        dialogservice.setMessage("Loading..");
        // Not cancelable, so the user cannot close it; only the dismiss at the end of
        // gettingFormsResponse does.
        dialogservice.setCancelable(false);
        // show is posted to the UI thread from a short-lived worker thread, so the dialog appears
        // once the UI thread gets to it rather than inside this call.
        Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogservice.show();
                    }
                });
            }
        };
        Thread thread=new Thread(progressRunnable);
        thread.start();
        // The listener only logs the reply and hands it to gettingFormsResponse; all parsing and
        // view building happens there.
        AppWebServiceCall webServiceCall = new AppWebServiceCall(ShowingHistoryForm.this,"https://intake.example/wsIntakeFormsDigitalSign/getclientFormData",hashMap, new AppWebServiceListener() {
            @Override
            public void getResponse(String response) {
                Log.d("VRV","getting forms response   "+response);
                gettingFormsResponse(response);
            }
        },"post",false);
        webServiceCall.execute();
    }

    /**
     * Expects a JSON object whose status is the string "true" and whose data.sections is an array.
     * A true status hides submit and builds the form; any other status shows the server's message;
     * a JSONException outside a sub-section shows a generic error. Each of these paths ends at the
     * dismiss below. An exception of another type leaves before it.
     */
    public void gettingFormsResponse(String response){
        Log.d("VRV","ressponse                    "+response);
        try {
            JSONObject resObj=new JSONObject(response);
            String status=resObj.getString("status");
            if(status.equals("true")){
                submit.setVisibility(View.GONE);
                // dataList and resultList start empty for each response, so entries from an
                // earlier call are not carried over.
                dataList=new ArrayList<>();
                resultList=new ArrayList<>();
                resultList.clear();
                JSONObject job=resObj.getJSONObject("data");
                JSONArray sectionArray=job.getJSONArray("sections");
                // An empty sections array skips building and shows a dialog whose OK closes the
                // screen.
                if(sectionArray.length()>0){
                    // First pass: copy each section's fields into a QuestionBean. sub_sections is
                    // read with optString, so a missing key gives an empty string. The second pass
                    // cannot parse that as an array, and its JSONException reaches the outer
                    // catch, which stops building the remaining sections.
                    for (int i=0;i<sectionArray.length();i++){
                        JSONObject secObj=sectionArray.getJSONObject(i);
                        String secId=secObj.getString("id");
                        String secTitle=secObj.getString("title");
                        String background_color=secObj.getString("background_color");
                        String text_color=secObj.getString("text_color");
                        String horizontal_sections_count = secObj.getString("horizontal_sections_count");
                        String sub_sections=secObj.optString("sub_sections");
                        QuestionBean bean=new QuestionBean();
                        bean.secId=secId;
                        bean.secTitle=secTitle;
                        bean.secQue=sub_sections;
                        bean.seccount= horizontal_sections_count;
                        bean.bgcolor=background_color;
                        bean.textcolor=text_color;
                        dataList.add(bean);
                    }
                    Log.i("MTCI@6010404", "Section List Size :: "+dataList.size());
                    // Second pass: for each section, add its title, then lay out and fill its
                    // sub-sections.
                    for (int i=0;i<dataList.size();i++){
                        ArrayList<LinearLayout> mSecChildLayout = new ArrayList<>();
                        String mSecCount = dataList.get(i).seccount;
                        // horizontal_sections_count arrives as a string and must parse as an int;
                        // non-numeric text throws NumberFormatException, which neither
                        // JSONException handler here catches.
                        int mSCount=Integer.parseInt(mSecCount);
                        Log.i("MTCI@6010404", "Section count :: "+ mSCount);
                        String secque=dataList.get(i).secQue;
                        String sectitle=dataList.get(i).secTitle;
                        // Colors must be strings Color.parseColor accepts, such as #RRGGBB. The
                        // title view is always inflated but is only attached when its text is not
                        // blank.
                        v=inflater.inflate(R.layout.sectionstitle,null);
                        TextView title=(TextView)v.findViewById(R.id.sectitle);
                        title.setTextColor(Color.parseColor(dataList.get(i).textcolor));
                        title.setBackgroundColor(Color.parseColor(dataList.get(i).bgcolor));
                        title.setText(sectitle);
                        if(!sectitle.trim().equals("")){
                            parent.addView(v);
                        }
                        // questionList is replaced for every section, so after the loop it holds
                        // only the last section's questions.
                        questionList=new ArrayList<>();
                        JSONArray subarray=new JSONArray(secque);
                        // The sub_sections text is parsed as a JSON array of sub-section objects.
                        // Each object needs a questions array, a title and both colors.
                        for (int x=0;x<subarray.length();x++){
                            JSONObject job2=subarray.getJSONObject(x);
                            // a sub-section with malformed data is logged and skipped
                            try {
                            JSONArray array=job2.getJSONArray("questions");
                            Log.i("MTCI@6010404", "Section Questions array length :: "+subarray.length());
                            LinearLayout mLinearLayout = new LinearLayout(ctx);
                            // indexValue is the sub-section's position x; it picks which entry of
                            // mSecChildLayout receives the sub-section's title and questions.
                            int indexValue = x;
                            // With a count of at least 1, every sub-section adds its own
                            // horizontal row to parent with mSCount vertical columns, appended to
                            // mSecChildLayout. The list keeps growing across sub-sections while
                            // indexValue stays x. With mSCount 2, sub-section 0 fills column 0 and
                            // sub-section 1 fills column 1, both in the first row, and sub-section
                            // 1's own row supplies entries 2 and 3. The get(indexValue) calls need
                            // at least x+1 entries, which a count below 1 never provides.
                            if (mSCount>=1) {
                                int perSectionCount = subarray.length();
                                Log.i("MTCI@6010404", "Section Questions array length :: " + perSectionCount);
                                mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                                parent.addView(mLinearLayout);
                                Log.i("MTCI@6010404", "Section Questions mSecChildLayout.size :: " + mSecChildLayout.size());
                                for (int k = 1; k <= mSCount; k++) {
                                    LinearLayout mLinearLayoutH = new LinearLayout(ctx);
                                    mLinearLayoutH.setPadding(15,0,15,0);
                                    // Each column is (screen width + 60) / mSCount pixels wide,
                                    // with 15 pixels of padding on each side inside that width.
                                    // For a 1080-pixel screen and two columns that is (1080 + 60)
                                    // / 2 = 570; integer division drops any remainder.
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((mScreenWidth + 60) / mSCount, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    mLinearLayoutH.setLayoutParams(layoutParams);
                                    mLinearLayoutH.setOrientation(LinearLayout.VERTICAL);
                                    mLinearLayout.addView(mLinearLayoutH);
                                    mSecChildLayout.add(mLinearLayoutH);
                                }
                            }
                            // These keys are read with getString, so a missing title or color
                            // throws and the catch below skips this sub-section. Its row and
                            // columns have already been added to parent by then.
                            String subsecTitle = job2.getString("title");
                            String subbackground_color = job2.getString("background_color");
                            String subtext_color = job2.getString("text_color");
                            // m only counts questions for the log line inside the loop.
                            int m =0;
                                v = inflater.inflate(R.layout.sectionstitle, null);
                                TextView title1 = (TextView) v.findViewById(R.id.sectitle);
                                title1.setTextColor(Color.parseColor(subtext_color));
                                title1.setBackgroundColor(Color.parseColor(subbackground_color));
                                title1.setText(subsecTitle);
                                // A blank sub-section title is inflated but not added, so the
                                // column then starts with the first question.
                                if(!subsecTitle.trim().equals("")){
                                    mSecChildLayout.get(indexValue).addView(v);
                                }
                            // Each question becomes one view in the chosen column, followed by a
                            // DataBean and a QuestionBean. The keys read with getString are
                            // required, so a question missing one throws and ends this sub-section
                            // there; questions already added stay on screen.
                            for (int j = 0; j < array.length(); j++) {
                                Log.i("MTCI@6010404", "In Questions m :: " + m + ", indexValue = " + indexValue);
                                JSONObject quObj = array.getJSONObject(j);
                                String queTitle = quObj.getString("title");
                                String queSubtitle = quObj.getString("name");
                                String queType = quObj.getString("type");
                                String queID = quObj.getString("id");
                                String answer = quObj.getString("answer");
                                String is_required = quObj.getString("is_required");
                                String is_textbox = quObj.getString("is_textbox");
                                String is_options = quObj.getString("is_options");
                                // Defaults used when a question lacks options or
                                // accept_future_date.
                                String acceptFutureDate = "true";
                                String options = "";
                                // options fall back to empty when the key is missing, and
                                // accept_future_date to "true"
                                try {
                                    options = quObj.getString("options");
                                    // optString comes after getString in the same try. When
                                    // options is missing, accept_future_date is never read and
                                    // stays "true" even if the question has it.
                                    acceptFutureDate = quObj.optString("accept_future_date", acceptFutureDate);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    options = "";
                                }
                                // The default is an empty JSON array string, so the sub-field
                                // blocks below build nothing when the key is missing.
                                String sub_fields = "[]";
                                try {
                                    sub_fields = quObj.getString("sub_fields");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // databean gets the question's type, id, answer, required flag,
                                // future-date flag and title. Some branches then replace answer
                                // with what the view shows.
                                DataBean databean = new DataBean();
                                databean.type = queType;
                                databean.id = queID;
                                Log.d("VRV", "queTitle.toLowerCase()         " + queTitle.toLowerCase());

                                databean.answer = answer;
                                databean.isrequired = is_required;

                                databean.acceptFutureDate = acceptFutureDate;
                                databean.title = queTitle;
                                Log.d("FormLog", "queType    " + queType);
                                // The question's own view is the first one its branch adds to the column.
                                int viewIndex = mSecChildLayout.get(indexValue).getChildCount();
                                // Types 1, 2 and 5 share one read-only text layout. returnView
                                // picks the _v variant when is_textbox is "true".
                                if (queType.equals("2") || queType.equals("5") || queType.equals("1")) {
                                    v = returnView(is_textbox, R.layout.edittextdynamic, R.layout.edittextdynamic_v);
                                    EditText et = (EditText) v.findViewById(R.id.textinput);
                                    TextView tv = (TextView) v.findViewById(R.id.textname);
                                    // The text is set before the watcher is attached, so
                                    // databean.answer keeps the server value. The watcher only
                                    // copies later text changes into it, and the field is not
                                    // focusable.
                                    et.setText(answer);
                                    et.setCursorVisible(false);
                                    et.setFocusable(false);
                                    et.setTextColor(getResources().getColor(R.color.lightgray));
                                    et.setBackgroundResource(R.drawable.edittextbg);
                                    TextView required = (TextView) v.findViewById(R.id.required);
                                    if (is_required.equals("true")) {
                                        required.setVisibility(View.VISIBLE);
                                    }
                                    required.setVisibility(View.GONE);
                                    tv.setText(queTitle);
                                    et.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                        }

                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {
                                            databean.answer = s + "";
                                        }
                                    });

                                    // The question view goes in before any sub-field container, so
                                    // it sits at viewIndex.
                                    mSecChildLayout.get(indexValue).addView(v);
                                    // sub_fields must be a JSON array string. When the key is
                                    // absent it stays an empty array.
                                    JSONArray jarry = new JSONArray(sub_fields);
                                    ArrayList<EditText> sublist = new ArrayList<>();
                                    // Each sub-field entry needs label and answer keys. Every
                                    // entry gets a row that uses its label as both caption and
                                    // hint and shows its answer as text. The rows are stacked in
                                    // one vertical container placed after the question view, and
                                    // their EditTexts are appended to databean.sublist in order.
                                    if (jarry.length() > 0) {
                                        LinearLayout ll = new LinearLayout(ctx);
                                        ll.setOrientation(LinearLayout.VERTICAL);
                                        for (int ij = 1; ij <= jarry.length(); ij++) {
                                            v = inflater.inflate(R.layout.subfieldstablerow, null);
                                            EditText et1 = (EditText) v.findViewById(R.id.textinput);
                                            TextView tv3 = (TextView) v.findViewById(R.id.textname);
                                            JSONObject job1 = jarry.getJSONObject(ij - 1);
                                            et1.setHint(job1.getString("label"));
                                            et1.setText(job1.getString("answer"));
                                            et1.setCursorVisible(false);
                                            et1.setFocusable(false);
                                            et1.setTextColor(getResources().getColor(R.color.lightgray));
                                            et1.setBackgroundResource(R.drawable.edittextbg);
                                            tv3.setText(job1.getString("label"));
                                            sublist.add(et1);
                                            ll.addView(v);
                                        }
                                        databean.sublist.addAll(sublist);
                                        mSecChildLayout.get(indexValue).addView(ll);
                                    }
                                } else if (queType.equals("3")) {
                                    // Checkbox question: one disabled box per option, checked when
                                    // the saved answer lists that option.
                                    v = returnView(is_textbox, R.layout.checkboxdynamic, R.layout.checkboxdynamic_v);
                                    ArrayList<String> checklist = new ArrayList<String>();
                                    FlexboxLayout tr = (FlexboxLayout) v.findViewById(R.id.flexbox_layout);
                                    TextView tv1 = (TextView) v.findViewById(R.id.textname);
                                    tv1.setText(queTitle);
                                    TextView required = (TextView) v.findViewById(R.id.required);
                                    if (is_required.equals("true")) {
                                        required.setVisibility(View.VISIBLE);
                                    }
                                    required.setVisibility(View.GONE);
                                    // The answer is split on commas along with any whitespace
                                    // around them. A stored list such as "[Dry, Oily]" gives
                                    // "[Dry" and "Oily]", and the bracket stripping below turns
                                    // these into Dry and Oily.
                                    List<String> items = Arrays.asList(answer.split("\\s*,\\s*"));
                                    ArrayList<String> checkfields = new ArrayList<>();

                                    LinkedHashMap<String, String> optionsById = new LinkedHashMap<String, String>();
                                    // options must be a JSON array string of objects with a name;
                                    // an empty or missing value throws here and ends the
                                    // sub-section. Option n (1-based) is keyed by the string form
                                    // of n, and the LinkedHashMap keeps server order.
                                    JSONArray optArray = new JSONArray(options);
                                    for (int l = 0; l < optArray.length(); l++) {
                                        String optionstring = optArray.getJSONObject(l).getString("name");
                                        optionsById.put("" + (l + 1), optionstring);
                                        checkfields.add(optionstring);
                                    }
                                    Iterator<Map.Entry<String, String>> k = optionsById.entrySet().iterator();
                                    while (k.hasNext()) {
                                        Map.Entry<String, String> me = k.next();
                                        System.out.print(me.getKey() + ": ");
                                        System.out.println(me.getValue());
                                        CheckBox checkBox = new CheckBox(ctx);
                                        // The box id is the option's 1-based position, taken back
                                        // from the map key.
                                        checkBox.setId(Integer.parseInt(me.getKey()));
                                        checkBox.setText(me.getValue());
                                        Log.d("VRV600", "me.getKey().toString()    " + me.getKey());
                                        Log.d("VRV600", "me.getValue.toString()    " + me.getValue());
                                        checkBox.setFocusable(false);
                                        checkBox.setTextColor(getResources().getColor(R.color.lightgray));
                                        // A box is checked when any answer item, with brackets
                                        // removed, equals the option name ignoring case. Empty
                                        // option names never match. Every match appends the option
                                        // name to checklist.
                                        for (int n = 0; n < items.size(); n++) {
                                            Log.d("VRV600", "in ifff items.get(n)    " + items.get(n));
                                            Log.d("VRV600", "in ifff   me.getValue.toString()    " + me.getValue());
                                            if (me.getValue().length() > 0) {
                                                if (items.get(n).replaceAll("\\[", "").replaceAll("\\]", "").toLowerCase().equals(me.getValue().toLowerCase())) {
                                                    checkBox.setChecked(true);
                                                    checklist.add(me.getValue());
                                                }
                                            }
                                        }
                                        checkBox.setFocusable(false);
                                        checkBox.setClickable(false);
                                        // Reassigned after every option, so once the loop ends
                                        // answer is the list of matched names in option order,
                                        // such as [Dry, Oily], or [] when nothing matched.
                                        databean.answer = checklist.toString();
                                        tr.addView(checkBox);
                                        // is_options "false" stacks the boxes vertically;
                                        // otherwise the direction set in the layout stays.
                                        if (is_options.equals("false")) {
                                            tr.setFlexDirection(FlexDirection.COLUMN);
                                        }

                                    }
                                    mSecChildLayout.get(indexValue).addView(v);
                                    // Same sub-field rows as for text questions, placed after the
                                    // checkbox view.
                                    JSONArray jarry = new JSONArray(sub_fields);
                                    ArrayList<EditText> sublist = new ArrayList<>();
                                    if (jarry.length() > 0) {
                                        LinearLayout ll = new LinearLayout(ctx);
                                        ll.setOrientation(LinearLayout.VERTICAL);
                                        for (int ij = 1; ij <= jarry.length(); ij++) {
                                            v = inflater.inflate(R.layout.subfieldstablerow, null);
                                            EditText et = (EditText) v.findViewById(R.id.textinput);
                                            TextView tv = (TextView) v.findViewById(R.id.textname);
                                            JSONObject job1 = jarry.getJSONObject(ij - 1);
                                            et.setHint(job1.getString("label"));
                                            et.setText(job1.getString("answer"));
                                            et.setCursorVisible(false);
                                            et.setFocusable(false);
                                            et.setTextColor(getResources().getColor(R.color.lightgray));
                                            et.setBackgroundResource(R.drawable.edittextbg);
                                            tv.setText(job1.getString("label"));
                                            sublist.add(et);
                                            ll.addView(v);
                                        }
                                        databean.sublist.addAll(sublist);
                                        mSecChildLayout.get(indexValue).addView(ll);
                                    }

                                } else if (queType.equals("4")) {
                                    // Radio question. Only the button whose name equals the whole
                                    // answer, ignoring case, starts checked; unlike checkboxes,
                                    // the answer is not split.
                                    v = returnView(is_textbox, R.layout.radiodynamic, R.layout.radiodynamic_v);
                                    TextView tv1 = (TextView) v.findViewById(R.id.textname);
                                    tv1.setText(queTitle);
                                    TextView required = (TextView) v.findViewById(R.id.required);
                                    if (is_required.equals("true")) {
                                        required.setVisibility(View.VISIBLE);
                                    }
                                    required.setVisibility(View.GONE);
                                    // As with checkboxes, options must parse as a JSON array or
                                    // the sub-section ends here.
                                    JSONArray optArray = new JSONArray(options);
                                    FlexboxLayout radioGroup = (FlexboxLayout) v.findViewById(R.id.flexbox_layout);
                                    ArrayList<RadioButton> mRadioList = new ArrayList<>();
                                    List<String> items = Arrays.asList(answer.split("\\s*,\\s*"));
                                    databean.answer = answer;
                                    for (int l = 0; l < optArray.length(); l++) {
                                        JSONObject job1 = optArray.getJSONObject(l);
                                        String optionstring = job1.getString("name");
                                        // Every option object must carry is_popup, or the
                                        // JSONException ends the sub-section.
                                        String is_popup = job1.getString("is_popup");
                                        RadioButton radioButtonView = new RadioButton(ctx);
                                        radioButtonView.setText(optionstring);
                                        // Button ids are the 0-based option positions, unlike the
                                        // 1-based checkbox ids.
                                        radioButtonView.setId(l);
                                        mRadioList.add(radioButtonView);
                                        radioGroup.addView(radioButtonView);

                                        if (answer.toLowerCase().equals(optionstring.toLowerCase())) {
                                            radioButtonView.setChecked(true);
                                        }

                                        // A click on the saved answer's button can open a linked
                                        // child form. This happens when that option has is_popup
                                        // "1" and an actions object whose popup_type is not
                                        // "text". A click on any other button unchecks and
                                        // disables it, so the shown choice cannot change.
                                        radioButtonView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Log.d("VRV", "ptionstring.toLowerCase()       " + optionstring.toLowerCase() + "      " + answer);
                                                if (optionstring.toLowerCase().equals(answer.toLowerCase())) {

                                                    if (is_popup.equals("1")) {
                                                        try {

                                                            JSONObject actionobject = job1.getJSONObject("actions");

                                                            // actions must supply popup_type, plus form_id,
                                                            // form_name and form_text for the dialog; a missing
                                                            // key is printed and no dialog appears.
                                                            if (!actionobject.getString("popup_type").equals("text")) {
                                                                String lformid = actionobject.getString("form_id");

                                                                final AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
                                                                dialog.setTitle(actionobject.getString("form_name"));
                                                                final String lformname = actionobject.getString("form_name");

                                                                dialog.setMessage(actionobject.getString("form_text"));
                                                                dialog.setCancelable(false);
                                                                dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int id) {
                                                                        // Yes opens ChildFormDataHistory for the linked
                                                                        // form. It passes the salon, module, client and
                                                                        // staff ids and the form name, with updation set to
                                                                        // "true", and the result is requested under code 10.
                                                                        Intent in = new Intent(ctx, ChildFormDataHistory.class);
                                                                        in.putExtra("formid", lformid);
                                                                        in.putExtra("salonid", sps.getString("salonId", ""));
                                                                        in.putExtra("moduleid", getIntent().getStringExtra("moduleid"));
                                                                        in.putExtra("client_id", getIntent().getStringExtra("clientId"));
                                                                        in.putExtra("staff_id", getIntent().getStringExtra("staff_id"));
                                                                        in.putExtra("formname", lformname);
                                                                        in.putExtra("updation", "true");
                                                                        Log.d("VRV88", "databean.answer !!!!!!!!!!!!!     " + databean.answer);
                                                                        startActivityForResult(in,10);
                                                                    }
                                                                });
                                                                dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int id) {
                                                                        dialog.dismiss();
                                                                    }
                                                                });
                                                                dialog.create().show();
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                                else{
                                                    radioButtonView.setFocusable(false);
                                                    radioButtonView.setChecked(false);
                                                    radioButtonView.setClickable(false);
                                                }
                                            }

                                        });

                                    }
                                    // Same vertical stacking rule as for checkboxes.
                                    if (is_options.equals("false")) {
                                        radioGroup.setFlexDirection(FlexDirection.COLUMN);
                                    }
                                    mSecChildLayout.get(indexValue).addView(v);
                                    // Same sub-field rows as for text questions, placed after the
                                    // radio view.
                                    JSONArray jarry = new JSONArray(sub_fields);
                                    ArrayList<EditText> sublist = new ArrayList<>();
                                    if (jarry.length() > 0) {
                                        LinearLayout ll = new LinearLayout(ctx);
                                        ll.setOrientation(LinearLayout.VERTICAL);
                                        for (int ij = 1; ij <= jarry.length(); ij++) {
                                            v = inflater.inflate(R.layout.subfieldstablerow, null);
                                            EditText et = (EditText) v.findViewById(R.id.textinput);
                                            TextView tv = (TextView) v.findViewById(R.id.textname);
                                            JSONObject job1 = jarry.getJSONObject(ij - 1);
                                            et.setHint(job1.getString("label"));
                                            et.setText(job1.getString("answer"));
                                            et.setCursorVisible(false);
                                            et.setFocusable(false);
                                            et.setTextColor(getResources().getColor(R.color.lightgray));
                                            et.setBackgroundResource(R.drawable.edittextbg);
                                            tv.setText(job1.getString("label"));
                                            sublist.add(et);
                                            ll.addView(v);
                                        }
                                        databean.sublist.addAll(sublist);
                                        mSecChildLayout.get(indexValue).addView(ll);
                                    }

                                } else if (queType.equals("6")) {
                                    // Image upload answer. The answer holds comma-separated URLs
                                    // and only the first is shown. The view id is the question id,
                                    // so queID must parse as an int; a NumberFormatException is
                                    // not caught by the JSONException handlers.
                                    v = inflater.inflate(R.layout.dynamicupload, null);
                                    TextView tv1 = (TextView) v.findViewById(R.id.textname);
                                    tv1.setText(queTitle);
                                    TextView required = (TextView) v.findViewById(R.id.required);
                                    if (is_required.equals("true")) {
                                        required.setVisibility(View.VISIBLE);
                                    }
                                    required.setVisibility(View.GONE);
                                    ImageView profileImg1 = (ImageView) v.findViewById(R.id.profile);
                                    Log.i("Count", "ImageCount :: " + ImageCount);
                                    profileImg1.setId(Integer.parseInt(queID));
                                    profileImg1.setLabelFor(ImageCount);
                                    profileImg1.setTag(queType);
                                    mImageList.add(profileImg1);
                                    String[] separated = answer.split(",");
                                    Bitmap sigbmp = null;
                                    // The first URL is read with a blocking stream and decoded
                                    // into MainActivity.profileBitmap, a static field other
                                    // screens can read. Any failure, including an answer with no
                                    // URL, leaves it null. Picasso then loads the same URL into
                                    // the view.
                                    try (InputStream in = new URL(separated[0]).openConnection().getInputStream()) {
                                        sigbmp = BitmapFactory.decodeStream(in);
                                    } catch (MalformedURLException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    MainActivity.profileBitmap = sigbmp;
                                    try {
                                        Picasso.with(this).load(separated[0]).noFade().into(profileImg1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    ImageCount++;
                                    mSecChildLayout.get(indexValue).addView(v);
                                } else if (queType.equals("7")) {
                                    // Dropdown question. The adapter list holds only options whose
                                    // name equals the answer ignoring case, so the spinner shows
                                    // just the saved choice, or nothing when no option matches.
                                    v = returnView(is_textbox, R.layout.dropdowndynamic, R.layout.dropdowndynamic_v);
                                    TextView tv1 = (TextView) v.findViewById(R.id.textname);
                                    Spinner spinner = (Spinner) v.findViewById(R.id.textinput);
                                    tv1.setText(queTitle);
                                    TextView required = (TextView) v.findViewById(R.id.required);
                                    if (is_required.equals("true")) {
                                        required.setVisibility(View.VISIBLE);
                                    }
                                    required.setVisibility(View.GONE);
                                    // options must parse as a JSON array, as for checkboxes and
                                    // radios.
                                    JSONArray optArray = new JSONArray(options);
                                    ArrayList<String> list = new ArrayList<String>();
                                    databean.answer = answer;
                                    for (int l = 0; l < optArray.length(); l++) {
                                        String optionstring = optArray.getJSONObject(l).getString("name");
                                        if (optionstring.toLowerCase().equals(answer.toLowerCase())) {
                                            spinner.setSelection(l);
                                            list.add(optionstring);
                                        }
                                    }

                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_dropdown_item, list);
                                    spinner.setAdapter(adapter);
                                    spinner.setFocusable(false);
                                    spinner.setClickable(false);
                                    // consume all touches so the read-only spinner never opens
                                    spinner.setOnTouchListener(new View.OnTouchListener() {

                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            switch (event.getAction()) {
                                                case MotionEvent.ACTION_UP:
                                                    break;
                                            }
                                            return true;
                                        }
                                    });
                                    mSecChildLayout.get(indexValue).addView(v);
                                    // Same sub-field rows as for text questions, placed after the
                                    // dropdown view.
                                    JSONArray jarry = new JSONArray(sub_fields);
                                    ArrayList<EditText> sublist = new ArrayList<>();
                                    if (jarry.length() > 0) {
                                        LinearLayout ll = new LinearLayout(ctx);
                                        ll.setOrientation(LinearLayout.VERTICAL);
                                        for (int ij = 1; ij <= jarry.length(); ij++) {
                                            v = inflater.inflate(R.layout.subfieldstablerow, null);
                                            EditText et = (EditText) v.findViewById(R.id.textinput);
                                            TextView tv = (TextView) v.findViewById(R.id.textname);
                                            JSONObject job1 = jarry.getJSONObject(ij - 1);
                                            et.setHint(job1.getString("label"));
                                            et.setText(job1.getString("answer"));
                                            et.setCursorVisible(false);
                                            et.setFocusable(false);
                                            et.setTextColor(getResources().getColor(R.color.lightgray));
                                            et.setBackgroundResource(R.drawable.edittextbg);
                                            tv.setText(job1.getString("label"));
                                            sublist.add(et);
                                            ll.addView(v);
                                        }
                                        databean.sublist.addAll(sublist);
                                        mSecChildLayout.get(indexValue).addView(ll);
                                    }
                                } else if (queType.equals("8")) {
                                    // Display-only text: the title is rendered as HTML in a
                                    // WebView, and this type reads no options or sub-fields.
                                    v = inflater.inflate(R.layout.danamictext, null);
                                    WebView mwebview = (WebView) v.findViewById(R.id.textView);
                                    mwebview.loadData(queTitle, "text/html", "UTF-8");
                                    mSecChildLayout.get(indexValue).addView(v);
                                } else if (queType.equals("9")) {
                                    // Signature question. The answer is a URL whose image is
                                    // fetched with a blocking read; when it decodes, it is drawn
                                    // into a new SignatureView.
                                    v = inflater.inflate(R.layout.signaturecustom, null);
                                    TextView tv1 = (TextView) v.findViewById(R.id.textname);
                                    tv1.setText(queTitle);
                                    TextView required = (TextView) v.findViewById(R.id.required);
                                    if (is_required.equals("true")) {
                                        required.setVisibility(View.VISIBLE);
                                    }
                                    required.setVisibility(View.GONE);
                                    LinearLayout lsignature = (LinearLayout) v.findViewById(R.id.ll1);
                                    Bitmap sigbmp = null;
                                    try (InputStream in = new URL(answer).openConnection().getInputStream()) {
                                        sigbmp = BitmapFactory.decodeStream(in);
                                    } catch (MalformedURLException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    final SignatureView signatureView = new SignatureView(this);
                                    if (sigbmp != null)
                                        signatureView.signaturePad
                                                .setSignatureBitmap(sigbmp);
                                    // The pad is disabled and the clear button hidden, so the
                                    // saved signature cannot be changed here.
                                    signatureView.signaturePad.setFocusable(false);
                                    signatureView.signaturePad.setEnabled(false);
                                    signatureView.clear_signature_btn.setVisibility(View.GONE);
                                    signatureView.setTag(queType);
                                    // The view id is the question id, so queID must parse as an
                                    // int. labelFor takes the current EditTextCount, which this
                                    // branch does not advance.
                                    signatureView.setId(Integer.parseInt(queID));
                                    signatureView.setLabelFor(EditTextCount);
                                    signatureList.add(signatureView);
                                    lsignature.addView(signatureView);
                                    mSecChildLayout.get(indexValue).addView(v);
                                } else if (queType.equals("10")) {
                                    // Body-diagram question. The profile drawable shows first,
                                    // then Picasso loads the image named in the question's name
                                    // field, then the answer's first URL, all into the same view.
                                    v = inflater.inflate(R.layout.bodycustom, null);
                                    TextView tv1 = (TextView) v.findViewById(R.id.textname);
                                    tv1.setText(queTitle);
                                    TextView required = (TextView) v.findViewById(R.id.required);
                                    if (is_required.equals("true")) {
                                        required.setVisibility(View.VISIBLE);
                                    }
                                    required.setVisibility(View.GONE);
                                    ImageView profileImg1 = (ImageView) v.findViewById(R.id.image);
                                    profileImg1.setImageResource(R.drawable.profile);
                                    Picasso.with(this).load(queSubtitle).noFade().into(profileImg1);
                                    profileImg1.setId(Integer.parseInt(queID));
                                    profileImg1.setLabelFor(ImageCount);
                                    profileImg1.setTag(queType);
                                    mImageList.add(profileImg1);
                                    // Picasso keeps only the newest request for a target view, so
                                    // the answer image is the one that stays when its URL loads.
                                    String[] separated = answer.split(",");
                                    try {
                                        Picasso.with(this).load(separated[0]).noFade().into(profileImg1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    ImageCount++;
                                    mSecChildLayout.get(indexValue).addView(v);
                                } else if (queType.equals("11") || queType.equals("12") || queType.equals("13")) {
                                    // Types 11, 12 and 13 share the date/time layout. The stored
                                    // answer text is shown unparsed, and the field joins mEditText
                                    // with the question id as view id and the type as tag.
                                    v = returnView(is_textbox, R.layout.customdatepicker, R.layout.customdatepicker_v);
                                    TextView tv = (TextView) v.findViewById(R.id.textname);
                                    EditText et = (EditText) v.findViewById(R.id.datetime);
                                    tv.setText(queTitle);
                                    Log.i("Count", "ImageCount :: " + EditTextCount);
                                    et.setId(Integer.parseInt(queID));
                                    et.setLabelFor(EditTextCount);
                                    et.setTag(queType);
                                    mEditText.add(et);
                                    et.setText(answer);
                                    databean.answer = answer;
                                    et.setCursorVisible(false);
                                    et.setFocusable(false);
                                    et.setTextColor(getResources().getColor(R.color.lightgray));
                                    et.setBackgroundResource(R.drawable.edittextbg);
                                    // EditTextCount counts date and time fields, so labelFor
                                    // matches each field's position in mEditText.
                                    EditTextCount++;
                                    mSecChildLayout.get(indexValue).addView(v);
                                } else if (queType.equals("14")) {
                                    // Autocomplete question. Only the text before the first comma
                                    // is shown, so an answer of alpha,beta displays alpha; an
                                    // empty answer or one without a comma is shown as is.
                                    v = returnView(is_textbox, R.layout.autocompletedynamic, R.layout.autocompletedynamic_v);
                                    TextView tv = (TextView) v.findViewById(R.id.textname);
                                    tv.setText(queTitle);
                                    Log.d("VRV", "autoTV                ");
                                    DelayAutoCompleteTextView autocomplete = (DelayAutoCompleteTextView) v.findViewById(R.id.autoTV);
                                    if (answer.length() > 0) {
                                        if (answer.contains(",")) {
                                            try {
                                                // An answer made only of commas splits into an empty
                                                // array. Taking index 0 then throws, the catch
                                                // prints it, and the field stays empty.
                                                autocomplete.setText(answer.split(",")[0]);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            autocomplete.setText(answer);
                                        }
                                    } else {
                                        autocomplete.setText(answer);
                                    }
                                    autocomplete.setFocusable(false);
                                    autocomplete.setCursorVisible(false);
                                    mSecChildLayout.get(indexValue).addView(v);
                                }
                                // Uses the child count saved before the branch, so view is the
                                // question's own view rather than a sub-field container. A type
                                // that matches no branch adds nothing, and getChildAt then returns
                                // null.
                                databean.view = mSecChildLayout.get(indexValue).getChildAt(viewIndex);
                                // The hook runs after the views exist and before the bean joins
                                // resultList.
                                bindQuestion(databean, quObj);
                                resultList.add(databean);
                                // The QuestionBean keeps the raw options string and the section
                                // title next to the question's title, name and type.
                                QuestionBean bean = new QuestionBean();
                                bean.queTitle = queTitle;
                                bean.queSubtitle = queSubtitle;
                                bean.queType = queType;
                                bean.secTitle = sectitle;
                                bean.queOptions = options;
                                questionList.add(bean);

                                Log.d("VRV1", "titless   " + sectitle + "    " + queTitle);
                                Log.d("VRV1", "type   " + queType);

                                m = m + 1;
                            }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
                else {
                    // Reached only when data.sections is an empty array; OK closes the screen.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("No sections found.").setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
                    builder.create().show();
                }

            }
            else {
                // A status other than "true" shows the server's message and builds nothing.
                Globals.showAlert(ctx,"",resObj.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Raised for a malformed reply, missing top-level keys or an unparsable sub_sections
            // value. Sections already built stay on screen.
            Globals.showAlert(ctx,"","Error, Please try again later.");
        }
        // Runs after all three outcomes above, closing the dialog opened in gettingFormsService.
        dialogservice.dismiss();
    }
    /**
     * Called for each question once its views are built, before it joins resultList. This screen
     * only shows answers, so it does nothing; MainActivity makes the views take answers.
     */
    public void bindQuestion(DataBean databean, JSONObject quObj) throws JSONException {
    }
    /**
     * Chooses the layout_v variant when is_textbox is "true" and the plain layout for any other
     * value.
     */
    public View returnView(String is_textbox,int layout,int layout_v){
        View v1;
        if(is_textbox.equals("true")){
            v1=inflater.inflate(layout_v,null);
        }
        else {
            v1=inflater.inflate(layout,null);
        }
        return v1;
    }
    /**
     * Sets state in order. ctx comes first, since the preferences, the inflater and Picasso use
     * it. Then come the thread policy and the header views, and last the title and entry time
     * taken from the intent.
     */
    public void initViews() {
        ctx = this;
        this.enableStrictMode();
        submit=(Button)findViewById(R.id.submit1);
        inflater = LayoutInflater.from(ctx);
        parent = (LinearLayout) findViewById(R.id.ll1);
        logout = (TextView) findViewById(R.id.logout);
        history = (TextView) findViewById(R.id.history);
        history.setText("Back to History");
        form1 = (TextView) findViewById(R.id.form1);
        unusedtext=(TextView)findViewById(R.id.unusedtext);
        unusedtext.setVisibility(View.VISIBLE);
        rootlayout = (LinearLayout) findViewById(R.id.rootlayout);
        margins(rootlayout);
        logo = (ImageView) findViewById(R.id.logo);
        // Read once here; gettingFormsService relies on it being non-null.
        stars=getIntent().getStringExtra("stars");
        // Cleared before any type 6 question can store a new bitmap in it.
        MainActivity.profileBitmap = null;
        formdata = ctx.getSharedPreferences("form", MODE_PRIVATE);
        sps = ctx.getSharedPreferences("login", MODE_PRIVATE);
        // formname must be present and non-empty. Its first letter is upper-cased and underscores
        // become spaces, so skin_analysis shows as Skin analysis.
        String upperString = getIntent().getStringExtra("formname").substring(0,1).toUpperCase() + getIntent().getStringExtra("formname").substring(1);
        form1.setText(upperString.replace("_"," "));
        // Loads the salon logo from the login preferences at 600 pixels high; the 0 width lets
        // Picasso keep the aspect ratio.
        Picasso.with(ctx).load(sps.getString("logo", "")).noFade().resize(0, 600).into(logo);
        // getStringExtra returns null rather than throwing for a missing extra, so this block
        // takes the first path. The visibility that finally holds is set after the date is parsed.
        try{
            addedon=getIntent().getStringExtra("addedon");
            history.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
            addedon="";
            history.setVisibility(View.GONE);
        }
        Log.d("VRV", "addedon         "+addedon);
        unusedtext.setText(addedon);
        // addedon is expected as yyyy-MM-dd HH:mm:ss. A null or unparsable value leaves newDate
        // null, the format below then throws, and both history and the time text are hidden.
        SimpleDateFormat spf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date newDate= null;
        try {
            newDate = spf.parse(addedon);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch(NullPointerException e) {
            e.printStackTrace();
        }
        // On success the time is reformatted as day, short month name, year and time. History then
        // shows, and the time text becomes invisible but keeps its space.
        spf= new SimpleDateFormat("dd MMM, yyyy HH:mm:ss");
        try{
            addedon = spf.format(newDate);
            history.setVisibility(View.VISIBLE);
            unusedtext.setVisibility(View.INVISIBLE);
        }catch (Exception e){
            e.printStackTrace();
            history.setVisibility(View.GONE);
            unusedtext.setVisibility(View.GONE);

        }
        unusedtext.setText(addedon);
        System.out.println(addedon);
        // This screen only displays an entry, so submit and logout stay hidden.
        submit.setVisibility(View.GONE);
        logout.setVisibility(View.GONE);

    }
}
