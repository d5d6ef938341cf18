/*
 * Tests the two client searches. SearchByNameActivity asks the backend for name suggestions as the
 * user types. SearchByAppointment lists the staff member's appointments and narrows them by the
 * typed text. In both, picking a client enables submit, which opens ClientFormsList with that
 * client's details as JSON in "formsobj". Further cases cover typing with no network and a staff
 * member without appointments, whose alert's OK closes the screen.
 */
package com.renvirel.handstoneintakeforms.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.renvirel.handstoneintakeforms.AppTestBase;
import com.renvirel.handstoneintakeforms.ClientFormsList;
import com.renvirel.handstoneintakeforms.R;
import com.renvirel.handstoneintakeforms.customViews.DelayAutoCompleteTextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SearchTest extends AppTestBase {

    /** Types into the name field and waits out the typing pause and the server's reply. */
    static void typeName(final DelayAutoCompleteTextView field, String name, final View progress) throws Exception {
        field.setText(name);
        // The progress view must be visible right after setText, before the typing delay has run.
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Advancing the main looper by 800 ms lets the delayed search start; the field's delay
        // must not exceed this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // The test then polls until the progress view is gone, taking that as the reply having
        // been handled.
        waitFor(() -> progress.getVisibility() == View.GONE);
    }

    @Test
    public void typedNameBringsServerSuggestionsAndAPickOpensTheClientsForms() throws Exception {
        SearchByNameActivity search = start(SearchByNameActivity.class, staffSearch("1234", 0));
        DelayAutoCompleteTextView field = (DelayAutoCompleteTextView) search.findViewById(R.id.search_auto_complete_field);
        View progress = search.findViewById(R.id.search_list_progress);
        ClientAdapter suggestions = (ClientAdapter) field.getAdapter();

        // The backend matches the lower-cased query anywhere in the lower-cased name and returns
        // at most 10 names. So "zzz" gives none, "mar" gives two and "lin" gives one.
        typeName(field, "zzz", progress);
        assertEquals(0, suggestions.getCount());
        typeName(field, "mar", progress);
        assertEquals(2, suggestions.getCount());
        assertEquals("Mark Chen", suggestions.getItem(1).clientName);
        typeName(field, "lin", progress);
        assertEquals(1, suggestions.getCount());

        // Submit stays disabled until a suggestion is picked.
        assertFalse(search.findViewById(R.id.submit_search).isEnabled());
        // What a tap on the first suggestion does.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("Linda Park", field.getText().toString());
        click(search, R.id.submit_search);
        Intent forms = nextStarted(search);
        assertEquals(ClientFormsList.class.getName(), forms.getComponent().getClassName());
        // The forms list intent carries the picked client's details as JSON text, checked here by
        // its client_id.
        assertTrue(forms.getStringExtra("formsobj").contains("\"client_id\":\"103\""));
    }

    @Test
    public void appointmentsAreListedFilteredAndAPickOpensTheClientsForms() throws Exception {
        SearchByAppointment search = start(SearchByAppointment.class, staffSearch("1234", 1));
        final ListView list = (ListView) search.findViewById(R.id.client_name_list);
        waitFor(() -> list.getAdapter() != null);
        // Typing "CHEN" in capitals still leaves one of the three rows, so the filter ignores
        // case.
        assertEquals(3, list.getAdapter().getCount());

        type(search, R.id.search_auto_complete_field, "CHEN");
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Peel", text(row, R.id.client_service));
        // Clicking the row selects that appointment, which enables submit and hides the list.
        list.performItemClick(row, 0, 0);
        assertTrue(search.findViewById(R.id.submit_search).isEnabled());
        assertEquals(View.GONE, list.getVisibility());

        click(search, R.id.submit_search);
        assertTrue(nextStarted(search).getStringExtra("formsobj").contains("Mark Chen"));
    }

    @Test
    public void typingOfflineFindsNoAppointments() throws Exception {
        // With no active network and an empty intent, typing must leave the list empty rather than
        // fail.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SearchByAppointment search = start(SearchByAppointment.class, new Intent());
        type(search, R.id.search_auto_complete_field, "Chen");
        assertEquals(0, ((ListView) search.findViewById(R.id.client_name_list)).getAdapter().getCount());
    }

    @Test
    public void staffWithoutAppointmentsIsToldSoAndOkCloses() throws Exception {
        // For a staff member with no appointments, the backend replies with status "false" and "No
        // Appointments Found.", which the screen shows. Pressing OK finishes it.
        SearchByAppointment search = start(SearchByAppointment.class, staffSearch("5678", 1));
        assertEquals("No Appointments Found.", alertMessage());
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(search.isFinishing());
    }
}
