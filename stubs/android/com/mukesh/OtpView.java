/*
 * Stand-in for the OtpView library (com.mukesh.OtpView), which no registry here serves: a plain
 * text field that takes the OTP.
 */
package com.mukesh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class OtpView extends AppCompatEditText {

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
