/*
 * Launches the login screen headlessly under Robolectric from a plain main method, prints its
 * visible texts and renders it to target/login-screen.png. main starts BackendStub, runs the
 * nested LoginScreen test through JUnitCore, prints each failure's trace and exits with 0 on
 * success or 1 otherwise. The test builds LoginActivity, walks its decor view with print, then
 * draws that same view into a bitmap.
 */
package com.renvirel.handstoneintakeforms;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvirel.handstoneintakeforms.stub.BackendStub;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host does here: the backend stand-in, then the launcher screen
 * (LoginActivity) under Robolectric. Prints what the screen shows and saves a picture of it as
 * target/login-screen.png. Run it with: mvn -q -B test-compile exec:java
 */
public class AppHost {

    public static void main(String[] args) {
        System.out.println("Backend stand-in at " + BackendStub.start());
        // runClasses runs LoginScreen under its own RobolectricTestRunner, so the Android
        // environment exists only inside show, not in main.
        Result result = JUnitCore.runClasses(LoginScreen.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class LoginScreen {

        @Test
        public void show() throws Exception {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            View root = login.getWindow().getDecorView();
            print(root);
            // The bitmap takes the decor view's current size. setup() has already taken the
            // activity through create, start and resume.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/login-screen.png")) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/login-screen.png");
        }

        /**
         * Depth-first walk that skips any view that is not VISIBLE, together with its whole
         * subtree. A TextView prints its text, or its hint in parentheses when the text is empty,
         * and prints nothing when both are empty. For example, an empty EditText with the hint
         * Email prints "EditText: (Email)".
         */
        static void print(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                String text = textView.getText().length() > 0 ? textView.getText().toString()
                        : textView.getHint() != null ? "(" + textView.getHint() + ")" : "";
                if (!text.isEmpty()) {
                    System.out.println(view.getClass().getSimpleName() + ": " + text);
                }
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
