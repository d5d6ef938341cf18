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
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.android.flexbox.FlexboxLayout;
import com.renvirel.handstoneintakeforms.customViews.SignatureView;
import com.renvirel.handstoneintakeforms.modelPojo.DataBean;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestBase {

    static View question(MainActivity main, String id) {
        for (DataBean bean : main.resultList) {
            if (bean.id.equals(id)) {
                return bean.view;
            }
        }
        throw new AssertionError("no question " + id);
    }

    @Test
    public void intakeFormTakesEveryAnswerAndCreatesTheClient() throws Exception {
        FormsList forms = start(FormsList.class, login());
        forms.formlist.getAdapter().getView(0, null, forms.formlist).findViewById(R.id.form1).performClick();
        final MainActivity main = start(MainActivity.class, nextStarted(forms));
        waitFor(() -> main.resultList != null);

        click(main, R.id.submit1);
        assertEquals("Please answer \"First Name\".", alertMessage());

        ((EditText) question(main, "11").findViewById(R.id.textinput)).setText("Nora");
        ((EditText) question(main, "12").findViewById(R.id.textinput)).setText("Quinn");
        ((CheckBox) ((FlexboxLayout) question(main, "16").findViewById(R.id.flexbox_layout)).getChildAt(1)).performClick();
        ((RadioButton) ((FlexboxLayout) question(main, "18").findViewById(R.id.flexbox_layout)).getChildAt(0)).performClick();
        ((Spinner) question(main, "19").findViewById(R.id.textinput)).setSelection(2);

        question(main, "15").findViewById(15).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(1990, 4, 17);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        question(main, "20").findViewById(20).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choose).clickOnItem(0);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", photo));

        question(main, "21").findViewById(21).performClick();
        ByteArrayOutputStream marked = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 70, marked);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("count", "Total: 15ml").putExtra("image", marked.toByteArray()));

        SignatureView signature = (SignatureView) question(main, "26").findViewById(26);
        long t = SystemClock.uptimeMillis();
        signature.signaturePad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        signature.signaturePad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        signature.signaturePad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 90, 50, 0));
        assertEquals(1, signature.getSignComplete());

        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(main, R.id.submit1);
        assertEquals("Form submitted successfully.", alertMessage(before));
        Intent result = shadowOf(main).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        assertEquals("Nora Quinn", result.getStringExtra("client_name"));
        assertEquals("0", result.getStringExtra("position"));
        assertEquals(result.getStringExtra("client_id"),
                RuntimeEnvironment.getApplication().getSharedPreferences("client", 0).getString("clientId", ""));
    }
}
