// Replacement of XEditText, written for this project: the app uses it only as a plain (AppCompat) EditText.
package com.xw.repo;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class XEditText extends AppCompatEditText {
    /**
     * This stub adds nothing to AppCompatEditText, so XEditText's clear button and separators are
     * absent.
     */
    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
