/*
 * Shows a shared bitmap and lets the user place draggable millilitre tags on it while keeping a
 * running total, then returns the composed picture to the caller. A long press on the root layout
 * arms the next touch. That touch opens a dialog whose amount and colour feed createTag, which
 * adds a tag at the touch point and refreshes the total label through updatequantity. Each tag can
 * be dragged by ChoiceTouchListener or deleted, and deleting subtracts its amount from the total.
 * Save and cancel both render the root layout to a JPEG and return it with the total text; they
 * differ only in result code.
 */
package com.renvirel.handstoneintakeforms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageMarking extends AppCompatActivity {

    Button buttonImage, save, cancel;
    ImageView imageView;
    /**
     * Set by a long press and cleared by the first touch handled afterwards, so each long press
     * opens at most one dialog.
     */
    boolean markOnNextTouch = false;
    RelativeLayout.LayoutParams layoutParams;
    List<View> textViews = new ArrayList<>();
    /**
     * Offset between the raw touch point and the dragged view's margins. It is recorded on
     * ACTION_DOWN, reused on each ACTION_MOVE and shared by every tag's drag listener.
     */
    private int _xDelta;
    private int _yDelta;
    ViewGroup rootlayout;
    TextView textView;
    /**
     * Colour for the next tag created. It starts as red, the dialog's radio buttons overwrite it,
     * and the choice carries over to later dialogs.
     */
    String color = "#FF0000";
    Bitmap markedImage;
    /**
     * totalml is the running sum of tag amounts: it grows when a tag is created and shrinks when
     * one is deleted.
     */
    int idt = 0, totalml = 0;

    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_marking);

        textView = (TextView) findViewById(R.id.total_quantity);
        buttonImage = (Button) findViewById(R.id.start_camera);
        save = (Button) findViewById(R.id.save_image);
        cancel = (Button) findViewById(R.id.cancel_image);
        imageView = (ImageView) findViewById(R.id.image_to_marking);
        // Displays the static bitmap MainActivity.profileBitmap as it stands when this activity is
        // created.
        imageView.setImageBitmap(MainActivity.profileBitmap);
        textView.setText("Total: " + totalml + "ml");
        rootlayout = (ViewGroup) findViewById(R.id.view_root);
        Paint paint = new Paint();
        rootlayout.setLayerPaint(paint);
        // A long press arms the next touch to place a new marking at its position
        rootlayout.setOnLongClickListener(new View.OnLongClickListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onLongClick(View view) {
                markOnNextTouch = true;
                // A fresh touch listener replaces the previous one on every long press. It returns
                // false, so the layout's own handling, including further long presses, still runs.
                rootlayout.setOnTouchListener(new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        int x = (int) motionEvent.getX();
                        int y = (int) motionEvent.getY();
                        Log.d("Touch", "onTouch: x=" + x + "  y=" + y);
                        // Only the first touch after arming opens the dialog; the flag is cleared
                        // first so later events of the same gesture don't open more dialogs.
                        if (markOnNextTouch) {
                            markOnNextTouch = false;
                            createTextAlert(x, y);
                        }

                        return false;
                    }
                });
                return false;
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("SKP", "SAVE");
                // The keyboard is hidden before the layout is captured and the activity finishes.
                View view1 = getCurrentFocus();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }
                // Captures the whole root layout, image plus tags, and compresses it to JPEG at
                // quality 70. The caller gets the bytes under "image" and the total label text,
                // such as "Total: 30ml", under "count".
                markedImage = convertToBitmap(rootlayout);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                markedImage.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                Intent returnIntent = new Intent();
                returnIntent.putExtra("count", textView.getText().toString());
                returnIntent.putExtra("image", stream.toByteArray());
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View view1 = getCurrentFocus();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }
                // Cancel returns the same capture and label text as save; only the RESULT_CANCELED
                // code tells the two apart.
                markedImage = convertToBitmap(rootlayout);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                markedImage.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                Intent returnIntent = new Intent();
                returnIntent.putExtra("count", textView.getText().toString());
                returnIntent.putExtra("image", stream.toByteArray());
                setResult(RESULT_CANCELED, returnIntent);
                finish();
            }
        });


    }

    /**
     * Renders the layout through its drawing cache, so the bitmap is built at the layout's current
     * size and shows its children as they are drawn.
     */
    protected Bitmap convertToBitmap(ViewGroup layout) {
        layout.setDrawingCacheEnabled(true);
        layout.buildDrawingCache();
        return layout.getDrawingCache();
    }

    /**
     * Opens the amount-and-colour dialog for a tag at (x, y), the layout-relative coordinates of
     * the arming touch.
     */
    public void createTextAlert(final int x, final int y) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View dialogView = getLayoutInflater().inflate(R.layout.custom_image_marking_daliog_injection, null);
        builder.setView(dialogView);

        final EditText edt = (EditText) dialogView.findViewById(R.id.add_ml);
        final RadioButton black = (RadioButton) dialogView.findViewById(R.id.black);
        final RadioButton red = (RadioButton) dialogView.findViewById(R.id.red);
        // Colour choices write straight to the shared color field, so they take effect even if the
        // dialog is then cancelled.
        black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                color = "#000000";
            }
        });
        red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                color = "#FF0000";
            }
        });
        builder.setTitle("");
        builder.setMessage("Add amount in ml to inject");
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {


                // Empty input only shows a toast; the dialog still closes and no tag is made.
                if(  edt.getText().toString().trim() == null  || edt.getText().toString().isEmpty() ) {
                    Toast.makeText(ImageMarking.this, "Enter a vaild ml", Toast.LENGTH_LONG).show();
                }
                else {
                    try {
                        // The total is updated before the tag is created. With a total of 10 and
                        // input 25, the label becomes "Total: 35ml" and the tag reads "• 25ml". A
                        // non-integer such as "2.5" throws here, so neither the total nor the tags
                        // change.
                        totalml += Integer.parseInt(edt.getText().toString());
                        updatequantity(totalml);
                        createTag(edt.getText().toString(), x, y);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        Toast.makeText(ImageMarking.this, "Enter a vaild ml", Toast.LENGTH_LONG).show();
                    }
                }
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });

        // Cancel leaves the total and the tags unchanged.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        builder.create().show();
    }

    /**
     * Builds one tag from the inflated layout, places it at (x, y) in the current colour, and
     * wires its delete toggle, delete action and dragging.
     */
    public void createTag(String ml, final int x, final int y) {
        Log.d("TA", "createText: x=" + x + " y=" + y);
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Inflated against rootlayout without attaching, then given explicit WRAP_CONTENT
        // RelativeLayout params after addView. ChoiceTouchListener and the delete handler both
        // cast to RelativeLayout types.
        final View tagView = LayoutInflater.from(ImageMarking.this).inflate(R.layout.custom_image_marking_tag, rootlayout, false);
        final TextView textView = (TextView) tagView.findViewById(R.id.add_ml_tag);
        final ImageView delete = (ImageView) tagView.findViewById(R.id.delete_view);

        delete.setVisibility(View.GONE);
        // Touching the tag toggles its delete button
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (delete.getVisibility() == View.VISIBLE) {
                    delete.setVisibility(View.GONE);
                } else {
                    delete.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Recovers the amount from the label by keeping only its digits, so "• 25ml"
                // yields 25. That amount is subtracted from the total before the tag is removed
                // from its parent.
                String number = textView.getText().toString().replaceAll("[^0-9]", "");
                totalml -= Integer.parseInt(number);
                updatequantity(totalml);
                ((RelativeLayout) tagView.getParent()).removeView(tagView);
            }
        });
        textView.setText("• " + ml + "ml");
        textView.setTextColor(Color.parseColor(color));


        // setX and setY put the tag at the touch point; later drags move it further by changing
        // its margins.
        tagView.setX(x);
        tagView.setY(y);
        tagView.setOnTouchListener(new ChoiceTouchListener());
        rootlayout.addView(tagView);
        tagView.setLayoutParams(layoutParams);
        textViews.add(textView);
    }

    /**
     * Places a plain TextView marking at (x, y) with the current colour, 18sp text and drag
     * support.
     */
    public void createText(String ml, final int x, final int y) {
        Log.d("TA", "createText: x=" + x + " y=" + y);
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textView = new TextView(this);
        textView.setText("• " + ml + "ml");
        textView.setTextColor(Color.parseColor(color));
        textView.setTextSize(18);
        textView.setX(x);
        textView.setY(y);

        textView.setOnTouchListener(new ChoiceTouchListener());
        rootlayout.addView(textView);
        textView.setLayoutParams(layoutParams);
        textViews.add(textView);


    }

    /**
     * Rewrites the total label; callers pass the already updated totalml.
     */
    public void updatequantity(int x) {
        textView.setText("Total: " + x + "ml");
    }

    @Override
    protected void onStop() {
        super.onStop();
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // Lets a marking be dragged around by adjusting its margins
    private final class ChoiceTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            // Raw screen coordinates keep the offsets consistent while the view itself moves under
            // the finger.
            final int X = (int) event.getRawX();
            final int Y = (int) event.getRawY();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    // Remembers how far the touch is from the view's current margins. With a left
                    // margin of 100 and a touch at raw x 300, _xDelta becomes 200.
                    _xDelta = X - lParams.leftMargin;
                    _yDelta = Y - lParams.topMargin;
                    break;

                case MotionEvent.ACTION_UP:

                    break;

                case MotionEvent.ACTION_POINTER_DOWN:

                    break;

                case MotionEvent.ACTION_POINTER_UP:

                    break;

                case MotionEvent.ACTION_MOVE:
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    // Keeps that offset while moving: at raw x 350 the left margin becomes 350 -
                    // 200 = 150.
                    layoutParams1.leftMargin = X - _xDelta;
                    layoutParams1.topMargin = Y - _yDelta;
                    // Negative right and bottom margins keep RelativeLayout from squeezing the
                    // view as its left and top margins push it toward the far edges.
                    layoutParams1.rightMargin = -250;
                    layoutParams1.bottomMargin = -250;
                    view.setLayoutParams(layoutParams1);
                    break;
            }
            rootlayout.invalidate();
            // Returning true consumes the gesture, so the tag keeps receiving the move events of
            // its drag.
            return true;
        }
    }


}
