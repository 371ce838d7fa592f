/*
 * Builds a full-screen dialog around one ImageView, loads the image into it with Glide and
 * dismisses the dialog on a tap.
 */
package com.eldatia.shangshufang.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * A full-screen image viewer; a tap closes it.
 */
public class PhotoBrowse {
    public static Dialog showSingle(Activity act, String image) {
        Dialog dialog = new Dialog(act, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView view = new ImageView(act);
        view.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(view);
        Glide.with(act).load(image).into(view);
        // The dialog is returned without being shown; the caller must call show().
        return dialog;
    }
}
