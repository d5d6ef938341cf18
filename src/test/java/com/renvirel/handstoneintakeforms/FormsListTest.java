/*
 * Tests the forms list shown after login. It checks that rows are named from the server's form
 * types and that only the intake form opens before a client is known. It checks that a returned
 * form marks its row and switches the screen to that client until Logout. It also checks that a
 * right staff PIN stores rights and offers the searches while a wrong one shows the server's
 * message. Each test starts FormsList with the intent that login() returns.
 */
package com.renvirel.handstoneintakeforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class FormsListTest extends AppTestBase {

    static View row(FormsList forms, int i) {
        return forms.formlist.getAdapter().getView(i, null, forms.formlist);
    }

    @Test
    public void walkInRowsAreNamedFromFormTypesAndOnlyTheIntakeFormOpens() throws Exception {
        FormsList forms = start(FormsList.class, login());
        // Three walk-in forms are listed, and row 1 is titled Medical history.
        assertEquals(3, forms.formlist.getAdapter().getCount());
        assertEquals("Medical history", text(row(forms, 1), R.id.form1));

        row(forms, 1).findViewById(R.id.form1).performClick();
        // With no client yet, row 1 only shows this toast and starts nothing.
        assertEquals("Please fill the Client Intake Form or enter Staff PIN", ShadowToast.getTextOfLatestToast());

        row(forms, 0).findViewById(R.id.form1).performClick();
        Intent form = nextStarted(forms);
        assertEquals(MainActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("1", form.getStringExtra("formid"));
        assertEquals("7", form.getStringExtra("staffid"));
        // The form id, staff id 7 and row position all travel as strings.
        assertEquals("0", form.getStringExtra("position"));
    }

    @Test
    public void aReturnedFormMarksTheRowAndSwitchesToItsClientUntilLogout() throws Exception {
        // The controller is kept so the activity can be paused and resumed around the result, in
        // the order the platform uses when another screen returns.
        ActivityController<FormsList> controller = Robolectric.buildActivity(FormsList.class, login()).setup();
        final FormsList forms = controller.get();
        row(forms, 0).findViewById(R.id.form1).performClick();
        Intent form = nextStarted(forms);

        // What MainActivity leaves after client 101's intake form.
        SharedPreferences client = RuntimeEnvironment.getApplication().getSharedPreferences("client", 0);
        // commit writes synchronously, so client 101 is stored before the result and resume are
        // delivered.
        client.edit().putString("clientId", "101").putString("clientName", "maria Lopez").commit();
        controller.pause();
        shadowOf(forms).receiveResult(form, Activity.RESULT_OK, new Intent().putExtra("client_name", "maria Lopez")
                .putExtra("client_id", "101").putExtra("position", "0").putExtra("updated_date", "2026-12-01 15:30:00"));
        controller.resume();
        // The result names only position 0, so a tick on row 1 can only come from the list
        // reloading for client 101.
        waitFor(() -> forms.formList.get(1).isFormFilled);

        assertTrue(forms.formList.get(0).isFormFilled);
        assertEquals(View.VISIBLE, forms.findViewById(R.id.login_status_layout).getVisibility());
        assertEquals("maria Lopez", text(forms, R.id.logged_in_hint));
        assertEquals("Logout", text(forms, R.id.new_client));
        View filled = row(forms, 0);
        assertEquals(View.VISIBLE, filled.findViewById(R.id.iv_form_filled).getVisibility());
        filled.findViewById(R.id.info).performClick();
        // The header shows the stored name "maria Lopez" as it is, while this alert capitalises it
        // to Maria Lopez.
        assertEquals("Last updated by Maria Lopez on 2026-12-01 15:30:00", alertMessage());
        row(forms, 1).findViewById(R.id.form1).performClick();
        // Once a client is set, non-intake rows open too, and they carry salonid 1.
        assertEquals("1", nextStarted(forms).getStringExtra("salonid"));

        click(forms, R.id.new_client);
        // Logout stores clientId as "0" rather than removing the key, hides the client header and
        // shows staff access again.
        assertEquals("0", client.getString("clientId", ""));
        assertEquals(View.GONE, forms.findViewById(R.id.login_status_layout).getVisibility());
        assertEquals(View.VISIBLE, forms.findViewById(R.id.staff_access).getVisibility());
    }

    @Test
    public void rightStaffPinStoresRightsAndOffersBothSearchesWrongPinShowsTheMessage() throws Exception {
        FormsList forms = start(FormsList.class, login());
        enterPin(forms, "0000");
        // A wrong PIN shows the server's message in an alert.
        assertEquals("Invalid PIN.", alertMessage());

        Dialog options = enterPin(forms, "1234");
        SharedPreferences history = RuntimeEnvironment.getApplication().getSharedPreferences("history", 0);
        // A right PIN stores staff_id and the access_to_clients_profile flag in the history
        // preferences.
        assertEquals("7", history.getString("staff_id", ""));
        assertEquals("1", history.getString("access_to_clients_profile", ""));
        ((android.support.v7.app.AlertDialog) options).getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals("com.renvirel.handstoneintakeforms.search.SearchByNameActivity",
                nextStarted(forms).getComponent().getClassName());
    }
}
