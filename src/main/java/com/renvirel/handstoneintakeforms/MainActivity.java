/*
 * Turns the question views that ShowingHistoryForm built into inputs and gathers their answers.
 * Each binder writes its answer into the DataBean's answer field as the user acts, while new
 * pictures and linked child-form answers are kept aside in the pictures and childForms maps.
 * Camera, gallery, body chart and child-form screens report back through onActivityResult, which
 * uses pendingBean to find the question that launched them, so pendingBean must be set before each
 * such launch. On submit the required questions are checked over resultList, and collectAnswers
 * builds one JSON array that is either posted or returned to a parent form.
 */
package com.renvirel.handstoneintakeforms;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.google.android.flexbox.FlexboxLayout;
import com.renvirel.handstoneintakeforms.customViews.DelayAutoCompleteTextView;
import com.renvirel.handstoneintakeforms.customViews.SignatureView;
import com.renvirel.handstoneintakeforms.modelPojo.DataBean;
import com.renvirel.handstoneintakeforms.utils.AppWebServiceCall;
import com.renvirel.handstoneintakeforms.utils.AppWebServiceListener;
import com.renvirel.handstoneintakeforms.utils.Globals;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills a form: ShowingHistoryForm builds the questions with the client's saved answers, if any,
 * and bindQuestion makes each of them take an answer. Submit checks the required questions and
 * posts the answers, pictures and signatures included; the reply goes back to the caller.
 * Opened with "childForm", the screen fills a linked child form and hands its answers back to
 * the form that opened it instead of posting them.
 */
public class MainActivity extends ShowingHistoryForm {

    /**
     * The picture that ImageMarking marks and ImagePreview shows.
     */
    public static Bitmap profileBitmap;

    /**
     * Request codes that onActivityResult uses to tell which launched screen is replying; each
     * launcher sets pendingBean first.
     */
    static final int REQUEST_CAMERA = 1, REQUEST_GALLERY = 2, REQUEST_BODY_CHART = 3, REQUEST_CHILD_FORM = 4;

    /**
     * Pictures taken or chosen in this screen, by question; collectAnswers sends these, plus
     * signatures drawn now, as base64, and isAnswered counts them as answers.
     */
    HashMap<DataBean, Bitmap> pictures = new HashMap<>();
    /**
     * Answers of the child form linked through a radio question, as the JSON array the child
     * screen returned; a radio click drops the entry before a child form can be offered again.
     */
    HashMap<DataBean, JSONArray> childForms = new HashMap<>();
    // The question whose picture, body chart or child form is being taken in another screen.
    DataBean pendingBean;

    @Override
    public void initViews() {
        super.initViews();
        // The form is always asked for whole, with the client's latest answers.
        stars = "true";
        // A JSON error while collecting answers is only printed: it is thrown before anything is
        // posted or returned, so the screen stays as it was.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    submitForm();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Subclasses override this to show saved answers read-only; when false, bindQuestion attaches
     * nothing and gettingFormsResponse does not show submit.
     */
    boolean isEditable() {
        return true;
    }

    /**
     * Callers pass the staff id under either key; "staffid" wins when both are present, and null
     * comes back when neither is.
     */
    String staffId() {
        String staffId = getIntent().getStringExtra("staffid");
        return staffId != null ? staffId : getIntent().getStringExtra("staff_id");
    }

    @Override
    public void gettingFormsResponse(String response) {
        super.gettingFormsResponse(response);
        // Submit appears only once the questions are built, the screen takes answers and the form
        // has at least one question.
        if (isEditable() && resultList != null && !resultList.isEmpty()) {
            submit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindQuestion(final DataBean databean, JSONObject quObj) throws JSONException {
        // Read-only screens keep the views as ShowingHistoryForm built them, with no listeners.
        if (!isEditable()) {
            return;
        }
        View view = databean.view;
        View required = view.findViewById(R.id.required);
        // The marker shows only for isrequired "true", the same rule submitForm checks.
        if (required != null && databean.isrequired.equals("true")) {
            required.setVisibility(View.VISIBLE);
        }
        // Sub-field inputs are unlocked for every type; collectAnswers reads their text straight
        // from these EditTexts rather than through answer.
        for (EditText et : databean.sublist) {
            unlock(et);
        }
        JSONArray options = quObj.optJSONArray("options");
        String type = databean.type;
        // The type picks the binder: types 1, 2 and 5 only need their text input unlocked, while
        // the picture, signature, body chart and date types reach their input through answerView.
        if (type.equals("1") || type.equals("2") || type.equals("5")) {
            unlock((EditText) view.findViewById(R.id.textinput));
        } else if (type.equals("3")) {
            bindCheckboxes(databean, (FlexboxLayout) view.findViewById(R.id.flexbox_layout));
        } else if (type.equals("4")) {
            bindRadios(databean, (FlexboxLayout) view.findViewById(R.id.flexbox_layout), options);
        } else if (type.equals("6")) {
            bindPicture(databean, (ImageView) answerView(databean));
        } else if (type.equals("7")) {
            bindDropdown(databean, (Spinner) view.findViewById(R.id.textinput), options);
        } else if (type.equals("9")) {
            // The pad is enabled in place; what is drawn is read back from the view by isAnswered
            // and collectAnswers rather than stored in answer.
            SignatureView signatureView = (SignatureView) answerView(databean);
            signatureView.signaturePad.setEnabled(true);
            signatureView.signaturePad.setFocusable(true);
            signatureView.clear_signature_btn.setVisibility(View.VISIBLE);
        } else if (type.equals("10")) {
            bindBodyChart(databean, (ImageView) answerView(databean));
        } else if (type.equals("11") || type.equals("12") || type.equals("13")) {
            bindDate(databean, (EditText) answerView(databean));
        } else if (type.equals("14")) {
            DelayAutoCompleteTextView autocomplete = (DelayAutoCompleteTextView) view.findViewById(R.id.autoTV);
            // Suggestions are the option names, from the first letter typed; free text is kept
            // too, since every change is copied to answer whether or not it matches an option.
            autocomplete.setAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_dropdown_item_1line, optionNames(options)));
            autocomplete.setThreshold(1);
            unlock(autocomplete);
            autocomplete.addTextChangedListener(new TextWatcher() {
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
        }
    }

    /**
     * The view that takes the answer of a picture, signature, body chart or date question:
     * ShowingHistoryForm gives it the question's id.
     */
    static View answerView(DataBean databean) {
        // The id must parse as an int, or NumberFormatException is thrown.
        return databean.view.findViewById(Integer.parseInt(databean.id));
    }

    /**
     * Lets the field take focus and typing, with a visible cursor and black text.
     */
    void unlock(EditText et) {
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.setCursorVisible(true);
        et.setTextColor(Color.BLACK);
    }

    /**
     * Names come in option order; an option without "name" throws JSONException, which
     * bindQuestion passes on to its caller.
     */
    ArrayList<String> optionNames(JSONArray options) throws JSONException {
        ArrayList<String> names = new ArrayList<>();
        for (int l = 0; l < options.length(); l++) {
            names.add(options.getJSONObject(l).getString("name"));
        }
        return names;
    }

    void bindCheckboxes(final DataBean databean, final FlexboxLayout box) {
        // Every checkbox gets the same listener, so any change rebuilds the answer from all boxes
        // of the question.
        for (int i = 0; i < box.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) box.getChildAt(i);
            checkBox.setClickable(true);
            checkBox.setTextColor(Color.BLACK);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Kept in the List.toString form that ShowingHistoryForm reads back.
                    ArrayList<String> checklist = new ArrayList<>();
                    for (int j = 0; j < box.getChildCount(); j++) {
                        CheckBox option = (CheckBox) box.getChildAt(j);
                        if (option.isChecked()) {
                            checklist.add(option.getText().toString());
                        }
                    }
                    // With boxes A, B and C, checking A and C gives "[A, C]"; unchecking all gives
                    // "[]", which isAnswered treats as unanswered.
                    databean.answer = checklist.toString();
                }
            });
        }
    }

    void bindRadios(final DataBean databean, final FlexboxLayout box, final JSONArray options) throws JSONException {
        for (int i = 0; i < box.getChildCount(); i++) {
            final RadioButton radio = (RadioButton) box.getChildAt(i);
            // The i-th radio is paired with the i-th option, so the radios must be built in option
            // order; fewer options than radios throws JSONException.
            final JSONObject option = options.getJSONObject(i);
            radio.setTextColor(Color.BLACK);
            radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // RadioButtons outside a RadioGroup are not exclusive by themselves, so only
                    // the clicked one is left checked here.
                    for (int j = 0; j < box.getChildCount(); j++) {
                        ((RadioButton) box.getChildAt(j)).setChecked(box.getChildAt(j) == radio);
                    }
                    databean.answer = radio.getText().toString();
                    // Any child form linked by an earlier pick is dropped first, so a new pick
                    // never submits the old child answers; answering No later leaves the radio
                    // with no child form.
                    databean.isForm = null;
                    databean.formId = null;
                    childForms.remove(databean);
                    // The same rule as the read-only screen: is_popup "1" links a child form
                    // unless its popup is plain text.
                    JSONObject actions = option.optJSONObject("actions");
                    if (option.optString("is_popup").equals("1") && actions != null
                            && !actions.optString("popup_type").equals("text")) {
                        offerChildForm(databean, actions);
                    }
                }
            });
        }
    }

    void offerChildForm(final DataBean databean, final JSONObject actions) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
        dialog.setTitle(actions.optString("form_name"));
        dialog.setMessage(actions.optString("form_text"));
        // Not cancelable, so the dialog closes only through Yes or No, and No links nothing.
        dialog.setCancelable(false);
        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Set before launching so onActivityResult can attach the child's answers to this
                // question.
                pendingBean = databean;
                // The child is this same screen in childForm mode, carrying the parent's module,
                // staff and client; its submit returns formid and form_answers instead of posting.
                Intent in = new Intent(ctx, MainActivity.class);
                in.putExtra("formid", actions.optString("form_id"));
                in.putExtra("formname", actions.optString("form_name"));
                in.putExtra("moduleid", getIntent().getStringExtra("moduleid"));
                in.putExtra("staffid", staffId());
                in.putExtra("clientId", getIntent().getStringExtra("clientId"));
                in.putExtra("childForm", true);
                startActivityForResult(in, REQUEST_CHILD_FORM);
            }
        });
        dialog.setNegativeButton("No", null);
        dialog.create().show();
    }

    void bindPicture(final DataBean databean, final ImageView image) {
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preview is offered when a new picture was taken or a saved answer exists; it is
                // only ever listed third, so item 2 always means Preview.
                final boolean hasPicture = pictures.containsKey(databean) || databean.answer.length() > 0;
                String[] items = hasPicture ? new String[]{"Take Photo", "Choose from Gallery", "Preview"}
                        : new String[]{"Take Photo", "Choose from Gallery"};
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        pendingBean = databean;
                        if (item == 0) {
                            // Without an output Uri the camera returns only a small bitmap in the
                            // "data" extra, which onActivityResult takes.
                            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                        } else if (item == 1) {
                            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
                        } else {
                            // Preview shows whatever bitmap the view holds, which is null when its
                            // drawable is not a bitmap.
                            profileBitmap = bitmapOf(image);
                            startActivity(new Intent(ctx, ImagePreview.class));
                        }
                    }
                });
                builder.show();
            }
        });
    }

    void bindBodyChart(final DataBean databean, final ImageView image) {
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingBean = databean;
                // ImageMarking gets the current chart through the static profileBitmap and replies
                // with the marked image and a count.
                profileBitmap = bitmapOf(image);
                startActivityForResult(new Intent(ctx, ImageMarking.class), REQUEST_BODY_CHART);
            }
        });
    }

    static Bitmap bitmapOf(ImageView image) {
        // Null when the view has no drawable or a non-bitmap one; callers hand that null on as
        // profileBitmap.
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }

    void bindDropdown(final DataBean databean, Spinner spinner, JSONArray options) throws JSONException {
        // The empty first entry leaves the question unanswered until an option is chosen.
        final ArrayList<String> list = optionNames(options);
        list.add(0, "");
        spinner.setAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_dropdown_item, list));
        // An answer not among the options gives indexOf -1, so the blank entry is selected; with
        // options A and B and answer "B" the list is ["", A, B] and position 2 is chosen.
        spinner.setSelection(Math.max(0, list.indexOf(databean.answer)));
        // Removes any touch listener on the spinner so touches reach it and open the list.
        spinner.setOnTouchListener(null);
        spinner.setClickable(true);
        spinner.setFocusable(true);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Picking the blank entry sets answer to "", which isAnswered counts as
                // unanswered.
                databean.answer = list.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    void bindDate(final DataBean databean, final EditText et) {
        et.setTextColor(Color.BLACK);
        et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar calendar = Calendar.getInstance();
                // Type 12 asks only for a time on today's date; type 13 asks for a date and then a
                // time; the other date type asks only for a date.
                if (databean.type.equals("12")) {
                    pickTime(databean, et, calendar, "hh:mm a");
                    return;
                }
                DatePickerDialog dialog = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker months are 0-based like Calendar's, so they are set as given.
                        calendar.set(year, month, day);
                        if (databean.type.equals("13")) {
                            pickTime(databean, et, calendar, "MM/dd/yyyy hh:mm a");
                        } else {
                            setDate(databean, et, calendar, "MM/dd/yyyy");
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // Only the exact string "false" limits picks to today or earlier.
                if (databean.acceptFutureDate.equals("false")) {
                    dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                }
                dialog.show();
            }
        });
    }

    void pickTime(final DataBean databean, final EditText et, final Calendar calendar, final String format) {
        // The dialog runs in 12-hour mode, starting at the current hour and minute.
        new TimePickerDialog(ctx, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                // onTimeSet still gives hour 0 to 23, which HOUR_OF_DAY takes: 2 PM arrives as 14
                // and formats as "02:00 PM".
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                setDate(databean, et, calendar, format);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
    }

    void setDate(DataBean databean, EditText et, Calendar calendar, String format) {
        // Locale.US keeps digits and AM/PM the same on every device, and the text shown is the
        // answer stored.
        databean.answer = new SimpleDateFormat(format, Locale.US).format(calendar.getTime());
        et.setText(databean.answer);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen, missing data or no pending question leaves every answer as it was.
        if (resultCode != RESULT_OK || data == null || pendingBean == null) {
            return;
        }
        try {
            if (requestCode == REQUEST_CAMERA) {
                setPicture(pendingBean, (Bitmap) data.getExtras().get("data"));
            } else if (requestCode == REQUEST_GALLERY) {
                // openInputStream throws for an unreadable Uri; the IOException is printed and no
                // picture is set.
                setPicture(pendingBean, BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData())));
            } else if (requestCode == REQUEST_BODY_CHART) {
                byte[] image = data.getByteArrayExtra("image");
                // The marked chart comes back as encoded bytes that decodeByteArray turns back
                // into a bitmap, and ImageMarking's count becomes the answer.
                pendingBean.answer = data.getStringExtra("count");
                setPicture(pendingBean, BitmapFactory.decodeByteArray(image, 0, image.length));
            } else if (requestCode == REQUEST_CHILD_FORM) {
                // The question then carries is_form "1" and the child's form id; if the answers
                // text is not a JSON array, JSONException skips the put and collectAnswers sends
                // no child form for it.
                pendingBean.isForm = "1";
                pendingBean.formId = data.getStringExtra("formid");
                childForms.put(pendingBean, new JSONArray(data.getStringExtra("form_answers")));
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    void setPicture(DataBean databean, Bitmap bitmap) {
        ImageView image = (ImageView) answerView(databean);
        // A stored picture still loading must not replace the new one.
        Picasso.with(ctx).cancelRequest(image);
        image.setImageBitmap(bitmap);
        // Kept so collectAnswers sends it and isAnswered counts the question answered.
        pictures.put(databean, bitmap);
    }

    /**
     * Signatures count when drawn now or when a saved answer exists; other types count for a new
     * picture or a non-empty answer other than "[]", the text of an all-unchecked checkbox list.
     */
    boolean isAnswered(DataBean databean) {
        if (databean.type.equals("9")) {
            SignatureView signatureView = (SignatureView) answerView(databean);
            return signatureView.getSignComplete() == 1 || databean.answer.length() > 0;
        }
        return pictures.containsKey(databean) || (databean.answer.length() > 0 && !databean.answer.equals("[]"));
    }

    /**
     * One item a question: id, type, answer and sub-field texts, a new picture or signature as
     * base64 "image", and a linked child form's answers as "form_answers".
     */
    JSONArray collectAnswers() throws JSONException {
        JSONArray answers = new JSONArray();
        for (DataBean databean : resultList) {
            // Type 8 questions get no item in the array.
            if (databean.type.equals("8")) {
                continue;
            }
            JSONObject answer = new JSONObject();
            answer.put("id", databean.id);
            answer.put("type", databean.type);
            answer.put("answer", databean.answer);
            JSONArray subFields = new JSONArray();
            for (EditText et : databean.sublist) {
                subFields.put(et.getText().toString());
            }
            answer.put("sub_fields", subFields);
            Bitmap picture = pictures.get(databean);
            // A signature drawn now replaces any picture for that question; an untouched pad sends
            // no image.
            if (databean.type.equals("9")) {
                SignatureView signatureView = (SignatureView) answerView(databean);
                if (signatureView.getSignComplete() == 1) {
                    picture = signatureView.getSignatureImage();
                }
            }
            if (picture != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality 100 has no effect; NO_WRAP keeps the base64 on
                // one line inside the JSON.
                picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
                answer.put("image", Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP));
            }
            // Child-form fields go only with a linked child form, which bindRadios clears on every
            // new pick.
            if (childForms.containsKey(databean)) {
                answer.put("is_form", databean.isForm);
                answer.put("form_id", databean.formId);
                answer.put("form_answers", childForms.get(databean));
            }
            answers.put(answer);
        }
        return answers;
    }

    void submitForm() throws JSONException {
        for (DataBean databean : resultList) {
            // Stops at the first required question left unanswered, in form order, and names it by
            // title; nothing is sent.
            if (databean.isrequired.equals("true") && !isAnswered(databean)) {
                Globals.showAlert(ctx, "", "Please answer \"" + databean.title + "\".");
                return;
            }
        }
        JSONArray answers = collectAnswers();
        // A child screen hands its answers to the parent's onActivityResult under the form id it
        // was opened with, and closes without posting.
        if (getIntent().getBooleanExtra("childForm", false)) {
            Intent intent = new Intent();
            intent.putExtra("formid", getIntent().getStringExtra("formid"));
            intent.putExtra("form_answers", answers.toString());
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // A salon id that was never saved goes as an empty string.
        params.put("salon_id", sps.getString("salonId", ""));
        params.put("staff_id", staffId());
        params.put("client_id", getIntent().getStringExtra("clientId"));
        params.put("module_id", getIntent().getStringExtra("moduleid"));
        params.put("form_id", getIntent().getStringExtra("formid"));
        params.put("answers", answers.toString());
        // Posted as a form with a progress dialog; the reply comes back on the UI thread.
        new AppWebServiceCall(ctx, "https://forms-backend.example/wsIntakeFormsDigitalSign/saveClientForm", params, new AppWebServiceListener() {
            @Override
            public void getResponse(String response) {
                submitResponse(response);
            }
        }, "post", true).execute();
    }

    /**
     * On success the caller gets client_name, client_id, position and updated_date, and after the
     * client intake form (form type 1) its client becomes the current one.
     */
    void submitResponse(String response) {
        try {
            JSONObject job = new JSONObject(response);
            // status is compared as the text "true"; any other value shows the server's message
            // and keeps the screen open.
            if (job.getString("status").equals("true")) {
                String clientId = job.getString("client_id");
                String clientName = job.getString("client_name");
                // Only form type "1" saves the returned client as the current one; commit writes
                // it before the alert shows.
                if ("1".equals(getIntent().getStringExtra("form_type_id"))) {
                    SharedPreferences.Editor clientedit = getSharedPreferences("client", MODE_PRIVATE).edit();
                    clientedit.putString("clientId", clientId);
                    clientedit.putString("clientName", clientName);
                    clientedit.commit();
                }
                Intent intent = new Intent();
                intent.putExtra("client_name", clientName);
                intent.putExtra("client_id", clientId);
                intent.putExtra("position", getIntent().getStringExtra("position"));
                intent.putExtra("updated_date", job.getString("updated_date"));
                // The result is set before the alert so it is in place when OK closes the screen.
                setResult(RESULT_OK, intent);
                Globals.showAlertGoBack(this, "", job.getString("message"));
            } else {
                Globals.showAlert(ctx, "", job.getString("message"));
            }
        } catch (JSONException e) {
            // Bad JSON or a missing key, including any of the success fields, ends here with a
            // generic message.
            e.printStackTrace();
            Globals.showAlert(ctx, "", "Something went wrong.please try after some time");
        }
    }
}
