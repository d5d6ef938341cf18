/*
 * Checks NewWebView in two uses. The first shows a page opened from a login-screen link and keeps
 * in-page links inside the WebView. The second ends a signing page once its console reports a
 * signature id: the alert built from the "message" extra appears, and pressing OK returns the
 * client_id and position the page was started with. Intents come either from LoginActivity clicks
 * or are built by hand, and are run through start().
 */
package com.renvirel.handstoneintakeforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class NewWebViewTest extends AppTestBase {

    @Test
    public void linksOpenTheirPageInTheWebView() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.terms);
        NewWebView page = start(NewWebView.class, nextStarted(login));
        WebView web = (WebView) page.findViewById(R.id.webView1);
        assertEquals("https://vendor.example/terms.html", shadowOf(web).getLastLoadedUrl());
        // Links inside the page are kept in the app rather than followed.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/"));
        // The logo click opens the same activity, passing the site root under "url".
        click(login, R.id.logo);
        assertEquals("https://vendor.example/", nextStarted(login).getStringExtra("url"));
    }

    @Test
    public void signatureConsoleMessageReturnsTheResult() throws Exception {
        Intent intent = new Intent().putExtra("url", "https://vendor.example/sign")
                .putExtra("message", "Signed.").putExtra("client_id", "101")
                .putExtra("client_name", "Maria Lopez").putExtra("position", "2");
        NewWebView page = start(NewWebView.class, intent);
        // The console message is handed straight to the WebChromeClient, just as a script on the
        // page would log it. Its text carries signature_id=9.
        shadowOf((WebView) page.findViewById(R.id.webView1)).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("data: signature_id=9", "sign", 1, ConsoleMessage.MessageLevel.LOG));
        assertEquals("Signed.", alertMessage());
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

        // After OK, the page's result is RESULT_OK and echoes client_id and position from the
        // intent it was started with.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("101", shadowOf(page).getResultIntent().getStringExtra("client_id"));
        assertEquals("2", shadowOf(page).getResultIntent().getStringExtra("position"));
    }
}
