/*
 * Exercises the body chart marking screen reached from the intake form, and the picture preview.
 * mark() long-presses the chart, touches a spot and confirms an amount in the dialog that opens,
 * so each accepted amount adds one tag. The first test checks amount validation, the running
 * total, dragging and deleting a tag, the saved and cancelled results, and that a saved result
 * lands in question 21's answer and picture map. The second test feeds a bitmap result into
 * question 20 and opens it in ImagePreview.
 */
package com.renvirel.handstoneintakeforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvirel.handstoneintakeforms.modelPojo.DataBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ImageMarkingTest extends AppTestBase {

    static MotionEvent touch(int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        // The down time and event time are the same instant, and the final 0 is the meta state.
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    /** Long press on the picture, then a touch at x, y, then the amount in the dialog. */
    static void mark(ImageMarking marking, int x, int y, String ml) {
        ViewGroup root = (ViewGroup) marking.findViewById(R.id.view_root);
        // The long press comes first; the following ACTION_DOWN at x, y then opens the amount
        // dialog.
        root.performLongClick();
        root.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.add_ml)).setText(ml);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void bodyChartTagsAddUpDragDeleteAndSaveBackIntoTheForm() throws Exception {
        MainActivity main = openIntakeForm();
        question(main, "21").findViewById(21).performClick();
        Intent markIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        ImageMarking marking = start(ImageMarking.class, markIntent);

        mark(marking, 40, 60, "");
        // An empty amount is refused with a toast and adds no tag, as the total of 15 below shows.
        assertEquals("Enter a vaild ml", ShadowToast.getTextOfLatestToast());
        // reset ensures the next check cannot pass on the earlier toast.
        ShadowToast.reset();
        // 99999999999 is larger than Integer.MAX_VALUE, 2147483647, and gets the same refusal.
        mark(marking, 40, 60, "99999999999");
        assertEquals("Enter a vaild ml", ShadowToast.getTextOfLatestToast());
        mark(marking, 40, 60, "5");
        mark(marking, 120, 90, "10");
        // 5 + 10 = 15.
        assertEquals("Total: 15ml", text(marking, R.id.total_quantity));

        ViewGroup root = (ViewGroup) marking.findViewById(R.id.view_root);
        // Tags are appended to the root in order, so the second-to-last child is the 5ml tag and
        // the last child is the 10ml one.
        View tag = root.getChildAt(root.getChildCount() - 2);
        assertEquals("• 5ml", text(tag, R.id.add_ml_tag));
        // Touching a tag shows its delete button and drags it.
        tag.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
        // The first MOVE at 0,0 sets the drag baseline, so the move to 30,45 shifts leftMargin by
        // exactly 30.
        tag.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 0));
        int left = ((RelativeLayout.LayoutParams) tag.getLayoutParams()).leftMargin;
        tag.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 45));
        assertEquals(left + 30, ((RelativeLayout.LayoutParams) tag.getLayoutParams()).leftMargin);
        tag.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 30, 45));
        // After the drag, the delete button stays visible; deleting the 5ml tag drops the total
        // from 15 to 10.
        assertEquals(View.VISIBLE, tag.findViewById(R.id.delete_view).getVisibility());
        tag.findViewById(R.id.delete_view).performClick();
        assertEquals("Total: 10ml", text(marking, R.id.total_quantity));

        click(marking, R.id.save_image);
        assertEquals(Activity.RESULT_OK, shadowOf(marking).getResultCode());
        Intent result = shadowOf(marking).getResultIntent();
        assertEquals("Total: 10ml", result.getStringExtra("count"));
        // The result carries the total text together with the marked picture as non-empty image
        // bytes.
        assertTrue(result.getByteArrayExtra("image").length > 0);

        ImageMarking cancelled = start(ImageMarking.class, markIntent);
        mark(cancelled, 40, 60, "5");
        click(cancelled, R.id.cancel_image);
        // Cancel ends the screen with RESULT_CANCELED, even after a tag was added.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());

        // Feeding the saved result into the form sets question 21's answer to the total and keys
        // its picture by that question's bean.
        shadowOf(main).receiveResult(markIntent, Activity.RESULT_OK, result);
        for (DataBean bean : main.resultList) {
            if (bean.id.equals("21")) {
                assertEquals("Total: 10ml", bean.answer);
                assertTrue(main.pictures.containsKey(bean));
            }
        }
    }

    @Test
    public void formPictureOpensInThePreview() throws Exception {
        MainActivity main = openIntakeForm();
        Bitmap photo = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        ImageView picture = (ImageView) question(main, "20").findViewById(20);
        picture.performClick();
        // Item 0 starts an activity for a result, which is then answered with the 30 by 20 bitmap
        // under the data extra.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", photo));

        picture.performClick();
        // Item 2 opens the picture in ImagePreview.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ImagePreview preview = start(ImagePreview.class, nextStarted(main));
        // The preview shows the same bitmap, read back through MainActivity.bitmapOf, and hides
        // its save button.
        assertEquals(photo, MainActivity.bitmapOf((ImageView) preview.findViewById(R.id.image_to_marking)));
        assertEquals(View.GONE, preview.findViewById(R.id.save_image).getVisibility());
    }
}
