/*
 * Fills the client intake form end to end through MainActivity and checks the submission. A
 * missing required answer raises an alert naming the question. Text, option, spinner,
 * autocomplete, date, photo and signature questions each take an answer, and the result flows back
 * into FormsList. A second test picks a radio option whose popup opens a linked child form in
 * another MainActivity; that result is handed back, so the parent's submission also saves the
 * child's answers. Questions are found by their id string through question(), and stored answers
 * are read back through savedAnswers().
 */
package com.renvirel.handstoneintakeforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.android.flexbox.FlexboxLayout;
import com.renvirel.handstoneintakeforms.customViews.SignatureView;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestBase {

    /**
     * A text question keeps its input under R.id.textinput inside the question's view.
     */
    static void answer(MainActivity main, String id, String text) throws Exception {
        ((EditText) question(main, id).findViewById(R.id.textinput)).setText(text);
    }

    /**
     * Clicks the option at the given index, counting from 0, among the children of the question's
     * flexbox, which is the same path a tap takes.
     */
    static void option(MainActivity main, String id, int index) throws Exception {
        ((FlexboxLayout) question(main, id).findViewById(R.id.flexbox_layout)).getChildAt(index).performClick();
    }

    /**
     * The signature view's id is the question id parsed as an integer, so "26" gives 26. A down at
     * (10,10), a move to (60,40) and an up at (90,50) over 100 ms draw one stroke on the pad.
     * Without a stroke, submit names the signature question as unanswered.
     */
    static void sign(MainActivity main, String id) throws Exception {
        SignatureView signature = (SignatureView) question(main, id).findViewById(Integer.parseInt(id));
        long t = SystemClock.uptimeMillis();
        signature.signaturePad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        signature.signaturePad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        signature.signaturePad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 90, 50, 0));
    }

    @Test
    public void intakeFormTakesEveryAnswerAndCreatesTheClient() throws Exception {
        ActivityController<FormsList> controller = Robolectric.buildActivity(FormsList.class, login()).setup();
        final FormsList forms = controller.get();
        // The first row's view is made straight from the adapter, and its form1 button starts the
        // form for position 0. The result later echoes that position as "0".
        forms.formlist.getAdapter().getView(0, null, forms.formlist).findViewById(R.id.form1).performClick();
        Intent formIntent = nextStarted(forms);
        MainActivity main = start(MainActivity.class, formIntent);
        question(main, "11");
        click(main, R.id.submit1);
        assertEquals("Please answer \"First Name\".", alertMessage());

        answer(main, "11", "Nora");
        answer(main, "12", "Quinn");
        option(main, "16", 1);
        option(main, "18", 0);
        ((Spinner) question(main, "19").findViewById(R.id.textinput)).setSelection(2);
        ((EditText) question(main, "17").findViewById(R.id.autoTV)).setText("Instagram");

        // The date question's view has id 15. Clicking it opens a DatePickerDialog whose maximum
        // date must not be later than now, so no future date can be chosen.
        question(main, "15").findViewById(15).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(date.getDatePicker().getMaxDate() <= System.currentTimeMillis());
        // DatePicker months count from 0, so month 4 is May; that is why the saved answer is
        // checked for 05/17/1990.
        date.updateDate(1990, 4, 17);
        press(date, DialogInterface.BUTTON_POSITIVE);

        Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // Item 0 of the chooser starts an activity for result. Its reply is faked with a 20×20
        // bitmap under "data", and bitmapOf must then return that same bitmap from the photo
        // question's ImageView.
        question(main, "20").findViewById(20).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", photo));
        assertEquals(photo, MainActivity.bitmapOf((ImageView) question(main, "20").findViewById(20)));

        // With everything else answered, only the signature is missing, so the alert now names it.
        click(main, R.id.submit1);
        assertEquals("Please answer \"Client Signature\".", alertMessage());
        sign(main, "26");

        // The result carries the first and last names joined by a space, the row position and the
        // new client's id. That id must also be stored under "clientId" in the "client"
        // preferences.
        Intent result = submit(main);
        assertEquals("Nora Quinn", result.getStringExtra("client_name"));
        assertEquals("0", result.getStringExtra("position"));
        String clientId = result.getStringExtra("client_id");
        assertEquals(clientId, RuntimeEnvironment.getApplication().getSharedPreferences("client", 0).getString("clientId", ""));

        // JSON text may escape '/' as "\/", so the escapes are undone before searching.
        // "/uploads/" shows that the backend turned the sent picture into an upload URL, as its
        // storeUpload does.
        String saved = savedAnswers(clientId, "1");
        for (String answer : new String[]{"[Oily]", "Facial", "Firm", "Instagram", "05/17/1990", "/uploads/"}) {
            assertTrue(answer, saved.replace("\\/", "/").contains(answer));
        }

        // The forms list is paused, given the result, then resumed, which matches Android's order:
        // onActivityResult runs while the caller is paused and onResume follows.
        controller.pause();
        shadowOf(forms).receiveResult(formIntent, Activity.RESULT_OK, result);
        controller.resume();
        assertTrue(forms.formList.get(0).isFormFilled);
        assertEquals("Nora Quinn", text(forms, R.id.logged_in_hint));
    }

    @Test
    public void radioOptionWithPopupFillsTheLinkedChildForm() throws Exception {
        MainActivity main = openIntakeForm();
        answer(main, "11", "Ida");
        answer(main, "12", "Child");
        sign(main, "26");
        // Option 1 of question 18 opens a popup. Confirming it starts the linked child form for
        // result, and that form's id must be "4".
        option(main, "18", 1);
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent childIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("4", childIntent.getStringExtra("formid"));

        // The child form runs as its own MainActivity. Answering its question 51 and submitting
        // sets RESULT_OK, and that result intent is delivered to the parent as if the child had
        // returned.
        MainActivity child = start(MainActivity.class, childIntent);
        answer(child, "51", "No sun for a week");
        click(child, R.id.submit1);
        assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
        shadowOf(main).receiveResult(childIntent, Activity.RESULT_OK, shadowOf(child).getResultIntent());

        // Only the parent is submitted, yet form 4 ends up with answers for the same client. The
        // backend adds a separate entry for each submitted item marked is_form "1" that carries
        // form_answers.
        String clientId = submit(main).getStringExtra("client_id");
        assertTrue(new JSONObject(savedAnswers(clientId, "4")).toString().contains("No sun for a week"));
    }
}
