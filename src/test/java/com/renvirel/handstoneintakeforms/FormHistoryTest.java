/*
 * Covers the history screens of a form. FormHistory lists a client's saved entries,
 * ShowingHistoryForm replays one entry read-only, and ChildFormDataHistory shows a linked child
 * form's answers. firstEntry waits for the list adapter, because the entries arrive from a
 * background call. The tests trace listing and filtering by date, the empty case, each answer type
 * shown locked together with its child-form link, and a child form that accepts a submit only when
 * the updation extra is set.
 */
package com.renvirel.handstoneintakeforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.android.flexbox.FlexboxLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class FormHistoryTest extends AppTestBase {

    /** What StaffAccessData's History link opens. */
    static FormHistory history(String clientId, String formId, String formName) {
        // staff_id is fixed at 7, the staff member login() signs in as.
        return start(FormHistory.class, new Intent().putExtra("formid", formId).putExtra("formname", formName)
                .putExtra("clientId", clientId).putExtra("staff_id", "7"));
    }

    static View firstEntry(final FormHistory history) throws Exception {
        final ListView list = (ListView) history.findViewById(R.id.entrylist);
        // The adapter is only set once the entries have loaded, so a null adapter means loading is
        // still under way.
        waitFor(() -> list.getAdapter() != null);
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void entriesAreListedByDateFilteredAsTypedAndOpened() throws Exception {
        login();
        FormHistory history = history("101", "1", "client_intake");
        View entry = firstEntry(history);
        // The row shows the date as 01 Dec, 2026, yet typing 2026-12-01 below still matches this
        // entry. The filter therefore compares against the date as stored, not the shown text.
        assertEquals("01 Dec, 2026 15:30:00", text(entry, R.id.form1));
        ListView list = (ListView) history.findViewById(R.id.entrylist);
        type(history, R.id.search_auto_complete_field, "2025");
        // "2025" matches none of client 101's entries for form 1.
        assertEquals(0, list.getAdapter().getCount());
        type(history, R.id.search_auto_complete_field, "2026-12-01");
        assertEquals(1, list.getAdapter().getCount());

        entry.findViewById(R.id.form1).performClick();
        Intent shown = nextStarted(history);
        assertEquals(ShowingHistoryForm.class.getName(), shown.getComponent().getClassName());
        assertEquals("E1001", shown.getStringExtra("uniqeId"));
        // Opening an entry finishes the list. ShowingHistoryForm's Back to History link opens a
        // fresh one, as a later test checks.
        assertTrue(history.isFinishing());
    }

    @Test
    public void noEntriesShowTheServerMessageAndOkCloses() throws Exception {
        login();
        FormHistory history = history("102", "1", "client_intake");
        // With no entries, the server's message is shown, and pressing OK finishes the screen.
        assertEquals("No history found for this form.", alertMessage());
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(history.isFinishing());
    }

    @Test
    public void savedEntryShowsEveryAnswerReadOnlyAndLinksItsChildForm() throws Exception {
        login();
        FormHistory history = history("101", "1", "client_intake");
        firstEntry(history).findViewById(R.id.form1).performClick();
        ShowingHistoryForm shown = start(ShowingHistoryForm.class, nextStarted(history));

        EditText first = (EditText) question(shown, "11").findViewById(R.id.textinput);
        assertEquals("Maria", first.getText().toString());
        assertFalse(first.isFocusable());
        // The fourth question keeps its answer in a sublist of fields; here the first field holds
        // 555-0199.
        assertEquals("555-0199", shown.resultList.get(3).sublist.get(0).getText().toString());
        CheckBox dry = (CheckBox) ((FlexboxLayout) question(shown, "16").findViewById(R.id.flexbox_layout)).getChildAt(0);
        // The choice is shown checked but cannot be toggled.
        assertTrue(dry.isChecked() && !dry.isClickable());
        assertEquals("Medium", ((Spinner) question(shown, "19").findViewById(R.id.textinput)).getSelectedItem());
        assertEquals("Friend", text(question(shown, "17"), R.id.autoTV));
        // The date field is found by id 15, which is the question's own id rather than a layout
        // resource id.
        assertEquals("1988-04-12", text(question(shown, "15"), 15));
        assertEquals(View.GONE, shown.findViewById(R.id.submit1).getVisibility());
        // On this screen, R.id.unusedtext carries the entry's saved time.
        assertEquals("01 Dec, 2026 15:30:00", text(shown, R.id.unusedtext));

        RadioButton peel = (RadioButton) ((FlexboxLayout) question(shown, "18").findViewById(R.id.flexbox_layout)).getChildAt(1);
        assertTrue(peel.isChecked());
        // Clicking the checked option asks about its linked child form. Confirming starts
        // ChildFormDataHistory for a result, passing form 4 and client 101.
        peel.performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent child = shadowOf(shown).getNextStartedActivityForResult().intent;
        assertEquals(ChildFormDataHistory.class.getName(), child.getComponent().getClassName());
        assertEquals("4", child.getStringExtra("formid"));
        assertEquals("101", child.getStringExtra("client_id"));

        assertEquals("Back to History", text(shown, R.id.history));
        click(shown, R.id.history);
        // Back to History reopens FormHistory for the same form 1.
        assertEquals("1", nextStarted(shown).getStringExtra("formid"));
    }

    @Test
    public void linkedChildFormShowsTheClientsAnswersAndTakesUpdatesOnlyWhenAsked() throws Exception {
        login();
        Intent intent = new Intent().putExtra("formid", "4").putExtra("salonid", "1").putExtra("moduleid", "3")
                .putExtra("client_id", "101").putExtra("staff_id", "7").putExtra("formname", "aftercare_form");
        // Without updation the child form opens read-only and hides its submit button.
        ChildFormDataHistory readOnly = start(ChildFormDataHistory.class, intent);
        EditText notes = (EditText) question(readOnly, "51").findViewById(R.id.textinput);
        assertEquals("Apply sunscreen daily", notes.getText().toString());
        assertFalse(notes.isFocusable());
        assertEquals(View.GONE, readOnly.findViewById(R.id.submit1).getVisibility());

        // putExtra changes intent in place, so this second start keeps every earlier extra and
        // adds updation=true, which makes the fields editable.
        ChildFormDataHistory child = start(ChildFormDataHistory.class, intent.putExtra("updation", "true"));
        FlexboxLayout products = (FlexboxLayout) question(child, "52").findViewById(R.id.flexbox_layout);
        // The third product option comes checked from the client's saved answers.
        assertTrue(((CheckBox) products.getChildAt(2)).isChecked());
        ((EditText) question(child, "51").findViewById(R.id.textinput)).setText("Sunscreen twice a day");
        submit(child);
        assertTrue(savedAnswers("101", "4").contains("Sunscreen twice a day"));
    }
}
