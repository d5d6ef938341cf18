package com.renvirel.handstoneintakeforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renvirel.handstoneintakeforms.modelPojo.DataBean;
import com.renvirel.handstoneintakeforms.stub.BackendStub;
import com.renvirel.handstoneintakeforms.utils.ServerMethod;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app's screens under Robolectric against the backend stand-in in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startBackend() {
        BackendStub.start();
    }

    /** Replies arrive from real threads: idles the main looper until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a dialog button; the dialog hands the click on through the main looper. */
    protected static void press(android.app.Dialog dialog, int which) {
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next screen the activity starts and returns its intent. */
    protected static Intent nextStarted(final Activity activity) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        ShadowActivity.IntentForResult forResult = shadowOf(activity).peekNextStartedActivityForResult();
        if (forResult != null && forResult.intent.filterEquals(next)) {
            shadowOf(activity).getNextStartedActivityForResult();
        }
        return next;
    }

    /** Waits for a new platform alert, other than a progress dialog, and returns its message. */
    protected static String alertMessage(AlertDialog before) throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    protected static String alertMessage() throws Exception {
        return alertMessage(null);
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The first view of the type in the tree, depth first. */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The latest dialog's message, whichever AlertDialog class shows it. */
    protected static String dialogMessage() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message);
    }

    /** Waits for the form screen's questions and returns the view of question id. */
    protected static View question(final ShowingHistoryForm form, String id) throws Exception {
        waitFor(() -> form.resultList != null);
        for (DataBean bean : form.resultList) {
            if (bean.id.equals(id)) {
                return bean.view;
            }
        }
        throw new AssertionError("no question " + id);
    }

    /** Submits a form screen and returns the result it leaves for its caller. */
    protected static Intent submit(MainActivity form) throws Exception {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(form, R.id.submit1);
        assertEquals("Form submitted successfully.", alertMessage(before));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        return shadowOf(form).getResultIntent();
    }

    /** The stand-in's reply with a client's latest answers to a form. */
    protected static String savedAnswers(String clientId, String formId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("client_id", clientId);
        params.put("form_id", formId);
        return ServerMethod.postParams("https://forms-backend.example/wsIntakeFormsDigitalSign/getclientFormData", params);
    }

    /** Logs in and opens the walk-in client intake form from the forms list, as a user would. */
    protected static MainActivity openIntakeForm() throws Exception {
        FormsList forms = start(FormsList.class, login());
        forms.formlist.getAdapter().getView(0, null, forms.formlist).findViewById(R.id.form1).performClick();
        return start(MainActivity.class, nextStarted(forms));
    }

    /** Taps the staff button of a forms list, enters the PIN and waits for the dialog that answers. */
    protected static android.app.Dialog enterPin(Activity forms, String pin) throws Exception {
        forms.findViewById(R.id.staff_access).performClick();
        idle();
        final android.app.Dialog pinDialog = ShadowDialog.getLatestDialog();
        find(pinDialog.getWindow().getDecorView(), EditText.class).setText(pin);
        press(pinDialog, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> ShadowDialog.getLatestDialog() != pinDialog);
        return ShadowDialog.getLatestDialog();
    }

    /** Logs in, enters a staff PIN and picks a search: 0 by name, 1 by appointment. */
    protected static Intent staffSearch(String pin, int item) throws Exception {
        FormsList forms = start(FormsList.class, login());
        ((android.support.v7.app.AlertDialog) enterPin(forms, pin)).getListView().performItemClick(null, item, 0);
        idle();
        return nextStarted(forms);
    }

    /** Logs in as the stand-in's staff member 7 and returns the FormsList intent that opens. */
    protected static Intent login() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.staff_email, "anna@handstone.example");
        type(login, R.id.staff_password, "secret1");
        type(login, R.id.salon_code, "1001");
        click(login, R.id.login_submit);
        return nextStarted(login);
    }
}
