/*
 * Wraps a signature pad and a clear button, inflated from a layout into this frame, and tracks
 * whether anything has been signed. The pad's listener sets signComplete to 1 when signing
 * finishes and back to 0 when the pad is cleared. Callers read getSignComplete to check for a
 * signature and getSignatureImage to fetch the drawn bitmap. Every constructor funnels into the
 * three-argument one, which runs init.
 */
package com.renvirel.handstoneintakeforms.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.renvirel.handstoneintakeforms.R;

public class SignatureView extends FrameLayout {


    public SignaturePad signaturePad;

    public TextView clear_signature_btn;

    /**
     * 1 after the pad reports a signature, and 0 at first and after any clear.
     */
    public int signComplete = 0;

    public SignatureView(Context context) {
        this(context, null);

    }

    public SignatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }


    private void init(Context context) {
        // Attaching to this view makes the layout's children direct children of the frame, so the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.danamicsignature, this, true);
        signaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        clear_signature_btn = (TextView) findViewById(R.id.clear_signature_btn);
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {

            }

            @Override
            public void onSigned() {
                signComplete = 1;
                Log.d("VRV", "on touch      ");
            }

            @Override
            public void onClear() {

                signComplete = 0;
            }
        });

        clear_signature_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("VRV", "clear           ");
                // Clearing the pad fires onClear, which resets signComplete to 0.
                clearPad(view);
                clearFocus();
                cleanupLayoutState(view);

                Log.d("VRV", "clear  after         ");

            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // When this runs after init, setOnClickListener replaces init's listener, so the button
        // then only clears the pad.
        findViewById(R.id.clear_signature_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clearPad(view);
            }
        });
    }


    public int getSignComplete() {
        return this.signComplete;

    }

    /**
     * Returns the pad's bitmap whether or not anything was signed; check getSignComplete first.
     */
    public Bitmap getSignatureImage() {
        return signaturePad.getSignatureBitmap();
    }


    public void clearPad(View view) {
        Log.d("VRV", "signaturePad      " + signaturePad);
        signaturePad.clear();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec);
        if (width == MeasureSpec.EXACTLY && height == MeasureSpec.EXACTLY) {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("VRV","on touch      ");
        return super.onTouchEvent(event);
    }
}
