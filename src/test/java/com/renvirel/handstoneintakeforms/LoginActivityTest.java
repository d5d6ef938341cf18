/*
 * Drives the login screen under Robolectric and checks how it handles the backend's replies. A
 * good login stores the staff, salon and logo in the "login" preferences and opens the forms list.
 * Each empty or malformed field gets its own alert, and both a refused login and an unreachable
 * server show an alert. "Remember me" refills the fields on the next launch. The typing, clicking
 * and reading of the latest alert go through helpers inherited from AppTestBase.
 */
package com.renvirel.handstoneintakeforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.renvirel.handstoneintakeforms.utils.ServerMethod;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginActivityTest extends AppTestBase {

    /**
     * Builds a fresh LoginActivity for every attempt, so text from an earlier call cannot carry
     * over. It then fills the three fields and returns what alertMessage() reads after the click.
     * ShadowAlertDialog.reset() runs first so that an older alert cannot be mistaken for this one.
     */
    static String submit(String email, String password, String account) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.staff_email, email);
        type(login, R.id.staff_password, password);
        type(login, R.id.salon_code, account);
        ShadowAlertDialog.reset();
        click(login, R.id.login_submit);
        return alertMessage();
    }

    @Test
    public void goodCredentialsStoreStaffSalonAndLogoAndOpenFormsList() throws Exception {
        Intent next = login();
        assertEquals(FormsList.class.getName(), next.getComponent().getClassName());
        // Mode 0 is MODE_PRIVATE. The ids and logo path expected below depend on the data the
        // login is served.
        SharedPreferences sps = RuntimeEnvironment.getApplication().getSharedPreferences("login", 0);
        assertEquals("7", sps.getString("staffId", ""));
        assertEquals("1", sps.getString("salonId", ""));
        assertTrue(sps.getString("logo", "").endsWith("/images/logo.png"));
        // Without "Remember me" the password is not kept.
        assertEquals("", sps.getString("password", ""));
        // formlist is read statically from LoginActivity, so it holds the forms this login loaded,
        // and the first one must be the client intake form.
        assertEquals("client_intake", LoginActivity.formlist.get(0).salon_form_form_type);
    }

    @Test
    public void eachBadFieldGivesItsAlertAndWrongCredentialsTheServerMessage() throws Exception {
        // Each call leaves exactly one field bad: an empty email, an email with nothing after '@',
        // an empty password and an empty account number. The last call uses a wrong password, and
        // its text is the message the backend sends when it finds no matching staff member.
        assertEquals("Please enter email address.", submit("", "secret1", "1001"));
        assertEquals("Please enter valid email address.", submit("anna@", "secret1", "1001"));
        assertEquals("Please enter password.", submit("anna@handstone.example", "", "1001"));
        assertEquals("Please enter account number.", submit("anna@handstone.example", "secret1", ""));
        assertEquals("Invalid email, password or account number.", submit("anna@handstone.example", "wrong", "1001"));
    }

    @Test
    public void unreachableServerGivesTheGeneralError() throws Exception {
        String backend = System.getProperty(ServerMethod.BACKEND_PROPERTY);
        // Nothing listens on loopback port 1, so the login request cannot connect. Restoring the
        // property in the finally block means later tests in the same JVM see the earlier value
        // even if the assertion fails.
        System.setProperty(ServerMethod.BACKEND_PROPERTY, "http://127.0.0.1:1");
        try {
            // The general error text is compared exactly, so any change to the app's wording
            // breaks this test.
            assertEquals("Something went wrong.please try after some time", submit("anna@handstone.example", "secret1", "1001"));
        } finally {
            System.setProperty(ServerMethod.BACKEND_PROPERTY, backend);
        }
    }

    @Test
    public void rememberMeRefillsTheFieldsNextTime() throws Exception {
        // The box is checked before submitting so that this login keeps the email, password and
        // account number for the next launch.
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) first.findViewById(R.id.remember_me)).setChecked(true);
        type(first, R.id.staff_email, "anna@handstone.example");
        type(first, R.id.staff_password, "secret1");
        type(first, R.id.salon_code, "1001");
        click(first, R.id.login_submit);
        // Reading the started intent confirms the login went through before a second LoginActivity
        // is built on the same preferences.
        nextStarted(first);

        // The second activity can only get these values from what the first one stored. That
        // includes the password, which is not kept when the box is unchecked.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("anna@handstone.example", text(next, R.id.staff_email));
        assertEquals("secret1", text(next, R.id.staff_password));
        assertEquals("1001", text(next, R.id.salon_code));
        assertTrue(((CheckBox) next.findViewById(R.id.remember_me)).isChecked());
    }
}
