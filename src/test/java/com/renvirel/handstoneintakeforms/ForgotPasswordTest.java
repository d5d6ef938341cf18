/*
 * Checks the password reset path. The login screen's link opens ForgotPassword with the password
 * field hidden. ForgotPassword rejects a malformed email with an alert, then shows the server's
 * reply in an alert whose OK button closes the screen only after a successful request.
 */
package com.renvirel.handstoneintakeforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ForgotPasswordTest extends AppTestBase {

    @Test
    public void forgotPasswordLinkOpensTheEmailOnlyScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forgotpassword);
        ForgotPassword forgot = start(ForgotPassword.class, nextStarted(login));
        assertEquals("FORGOT PASSWORD", text(forgot, R.id.textView2));
        assertEquals(View.GONE, forgot.findViewById(R.id.staff_password).getVisibility());
    }

    @Test
    public void emailIsCheckedAndTheServerMessageShownWithOkGoingBack() throws Exception {
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        // "anna@" has no domain and gets the validation alert.
        type(forgot, R.id.staff_email, "anna@");
        click(forgot, R.id.login_submit);
        assertEquals("Please enter valid email address.", alertMessage());

        type(forgot, R.id.staff_email, "nobody@handstone.example");
        click(forgot, R.id.login_submit);
        assertEquals("No account found for nobody@handstone.example.", alertMessage());
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // After a failed lookup, OK leaves the screen open so the address can be corrected.
        assertFalse(forgot.isFinishing());

        // reset clears the latest alert, so the next alertMessage waits for a new dialog instead
        // of returning the previous one.
        ShadowAlertDialog.reset();
        // The surrounding spaces are trimmed, since the reply quotes the address without them.
        type(forgot, R.id.staff_email, " anna@handstone.example ");
        click(forgot, R.id.login_submit);
        assertEquals("A link to reset your password has been sent to anna@handstone.example.", alertMessage());
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(forgot.isFinishing());
    }
}
