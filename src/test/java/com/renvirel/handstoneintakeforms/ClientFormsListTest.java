/*
 * Drives ClientFormsList, which receives the server's raw reply for a client id as its formsobj
 * extra. The first test checks the header name, a row's title and tick, and that tapping a form
 * opens StaffAccessData with the client and form ids. It then checks that a form saved meanwhile
 * shows its tick after the returned result, and that New client opens FormsList, finishes the
 * screen and removes the stored client id. The second test edits a client's saved answers through
 * StaffAccessData, checks the required-answer alert and what the server saved, and follows the
 * History link.
 */
package com.renvirel.handstoneintakeforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.renvirel.handstoneintakeforms.utils.ServerMethod;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ClientFormsListTest extends AppTestBase {

    /** What the client searches hand to ClientFormsList: the server's reply for the client. */
    static Intent clientForms(String clientId) {
        // The reply text is passed unparsed, so the screen does its own parsing. A failed call
        // would hand it an empty string.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", clientId);
        return new Intent().putExtra("formsobj",
                ServerMethod.postParams("https://api.example/wsIntakeFormsDigitalSign/getClientDetailsbyName", params));
    }

    static View row(ClientFormsList list, int i) {
        return list.formlist.getAdapter().getView(i, null, list.formlist);
    }

    @Test
    public void clientsFormsShowTicksOpenForStaffReloadOnResultAndNewClientGoesBack() throws Exception {
        // Only login's side effects matter here; the FormsList intent it returns is discarded.
        login();
        final ClientFormsList list = start(ClientFormsList.class, clientForms("103"));
        assertEquals("Linda Park", text(list, R.id.logged_in_hint));
        assertEquals("Consent form", text(row(list, 2), R.id.form1));
        // Before the save below, row 2 has its filled tick hidden.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.iv_form_filled).getVisibility());

        row(list, 2).findViewById(R.id.form1).performClick();
        Intent form = nextStarted(list);
        assertEquals(StaffAccessData.class.getName(), form.getComponent().getClassName());
        assertEquals("103", form.getStringExtra("clientId"));
        assertEquals("3", form.getStringExtra("formid"));

        // Linda's consent form is filled meanwhile.
        HashMap<String, String> params = new HashMap<>();
        params.put("client_id", "103");
        params.put("form_id", "3");
        // answers is a JSON array of objects with id, type and answer, posted directly to the
        // server outside the app's screens.
        params.put("answers", "[{\"id\":\"42\",\"type\":\"4\",\"answer\":\"Yes\"}]");
        ServerMethod.postParams("https://forms-backend.example/wsIntakeFormsDigitalSign/saveClientForm", params);
        // A cancelled result with no data still makes the list reload. The tick can only come from
        // that reload, so the test waits for formList entry 2 to report isFormFilled.
        shadowOf(list).receiveResult(form, Activity.RESULT_CANCELED, null);
        waitFor(() -> list.formList.get(2).isFormFilled);
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.iv_form_filled).getVisibility());
        row(list, 2).findViewById(R.id.info).performClick();
        // Only the prefix is compared, because the date in the message comes from when the save
        // above ran.
        assertTrue(alertMessage().startsWith("Last updated by Linda Park on 20"));

        click(list, R.id.new_client);
        assertEquals(FormsList.class.getName(), nextStarted(list).getComponent().getClassName());
        assertTrue(list.isFinishing());
        // contains is false, so New client removes the clientId key rather than setting it to some
        // value.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("client", 0).contains("clientId"));
    }

    @Test
    public void staffEditsTheClientsSavedAnswersAndOpensTheHistory() throws Exception {
        login();
        ClientFormsList list = start(ClientFormsList.class, clientForms("101"));
        row(list, 1).findViewById(R.id.form1).performClick();
        // Row 1 is form 2 for client 101, as the savedAnswers call and the History extras below
        // confirm.
        StaffAccessData staff = start(StaffAccessData.class, nextStarted(list));

        EditText allergies = (EditText) question(staff, "31").findViewById(R.id.textinput);
        assertEquals("Latex", allergies.getText().toString());
        // For staff, the saved answer appears in a focusable field, unlike the read-only history
        // screens.
        assertTrue(allergies.isFocusable());
        allergies.setText("");
        click(staff, R.id.submit1);
        // Emptying a required text answer blocks the submit with an alert that quotes the
        // question.
        assertEquals("Please answer \"Do you have any allergies?\".", alertMessage());
        allergies.setText("Pollen");
        assertEquals("101", submit(staff).getStringExtra("client_id"));
        String saved = savedAnswers("101", "2");
        // The saved reply holds both the edited answer and an untouched one, 1000 IU daily, so the
        // submit resends the other answers and not only the changed field.
        assertTrue(saved.contains("Pollen") && saved.contains("1000 IU daily"));

        click(staff, R.id.history);
        Intent history = nextStarted(staff);
        assertEquals(FormHistory.class.getName(), history.getComponent().getClassName());
        assertEquals("2", history.getStringExtra("formid"));
        assertEquals("101", history.getStringExtra("clientId"));
    }
}
