package com.renvirel.handstoneintakeforms.utils;

import android.support.v7.app.AppCompatActivity;

/**
 * Base activity of the screens that extend BaseActivity. The app asks for no runtime permission
 * yet, so it adds nothing to AppCompatActivity.
 */
public class MarshmallowPermissions extends AppCompatActivity {
}
