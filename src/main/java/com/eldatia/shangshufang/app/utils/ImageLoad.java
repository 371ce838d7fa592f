/*
 * Loads a URL into an ImageView through Glide, cropped to a circle.
 */
package com.eldatia.shangshufang.app.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/** Images through Glide. */
public class ImageLoad {
    public static void loadCircle(Context context, ImageView view, String url) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(view);
    }
}
