/*
 * Shows the bitmap in MainActivity.profileBitmap on the image-marking layout in read-only form.
 * The total label, the row with id tr and the save and cancel buttons are hidden. No touch or
 * long-press listeners are attached, so no tags can be added and no result is returned.
 */
package com.renvirel.handstoneintakeforms;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

public class ImagePreview extends AppCompatActivity {
    Button buttonImage, save, cancel;
    ImageView imageView;
    ViewGroup rootlayout;
    TextView textView;
    TableRow tr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the marking activity's layout; the views hidden below are the ones that would
        // allow editing or returning a picture.
        setContentView(R.layout.activity_image_marking);

        textView = (TextView) findViewById(R.id.total_quantity);
        buttonImage = (Button) findViewById(R.id.start_camera);
            save = (Button) findViewById(R.id.save_image);
        tr = (TableRow) findViewById(R.id.tr);
        tr.setVisibility(View.GONE);
        cancel = (Button) findViewById(R.id.cancel_image);
        imageView = (ImageView) findViewById(R.id.image_to_marking);
        imageView.setImageBitmap(MainActivity.profileBitmap);
        textView.setVisibility(View.GONE);
        rootlayout = (ViewGroup) findViewById(R.id.view_root);
            save.setVisibility(View.GONE);
                cancel.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        // Hides the soft keyboard whenever the activity stops.
        super.onStop();
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
