/*
 * Adds two orientation-dependent layout helpers on top of MarshmallowPermissions. One pads a view
 * group at the sides when the screen is not in portrait, and the other returns the display width
 * minus a fixed margin. Both re-read the current orientation into the shared orientation field on
 * each call, so that field holds whatever the last call saw.
 */
package com.renvirel.handstoneintakeforms;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.renvirel.handstoneintakeforms.utils.MarshmallowPermissions;

public class BaseActivity extends MarshmallowPermissions {
    int orientation;
    int mScreenWidth;

    public ViewGroup margins(ViewGroup v) {
        orientation = getResources().getConfiguration().orientation;
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            // Landscape, and any other non-portrait value, gets 100 px of left and right padding;
            // in portrait the existing padding is left untouched.
            v.setPadding(100, 0, 100, 0);

        }


        return v;
    }

    public int getScreenWidth() {
        orientation = getResources().getConfiguration().orientation;

        DisplayMetrics mDisplayMetrics = new DisplayMetrics();


        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

            // For example, a portrait display 1080 px wide gives 1080 - 120 = 960; in landscape
            // the same 1080 px would give 760.
            mScreenWidth = mDisplayMetrics.widthPixels - 120;
        } else {

            getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
            mScreenWidth = mDisplayMetrics.widthPixels - 320;
        }


        return mScreenWidth;
    }
}
