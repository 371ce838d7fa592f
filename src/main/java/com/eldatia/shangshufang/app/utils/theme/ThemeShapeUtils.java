/*
 * Builds GradientDrawable backgrounds whose corner radius and stroke width are converted from dp.
 * It also derives colours from Theme with a replaced alpha.
 */
package com.eldatia.shangshufang.app.utils.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import com.eldatia.shangshufang.app.utils.DisplayUtil;

/**
 * Rounded backgrounds and tints in theme colours; radius and stroke width are in dp.
 */
public class ThemeShapeUtils {
    public static Drawable getRoundStokeDrawable(Context context, int radius, int strokeColor, int strokeWidth, int solidColor) {
        // The cast holds because getRoundDrawable builds a GradientDrawable; the stroke is added
        // on top of that fill.
        GradientDrawable drawable = (GradientDrawable) getRoundDrawable(context, radius, solidColor);
        drawable.setStroke(DisplayUtil.dip2px(context, strokeWidth), strokeColor);
        return drawable;
    }

    public static Drawable getRoundDrawable(Context context, int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        // The radius arrives in dp and is converted to pixels here.
        drawable.setCornerRadius(DisplayUtil.dip2px(context, radius));
        drawable.setColor(color);
        return drawable;
    }

    /** The theme colour of the resource with the given opacity (0..1). */
    public static int getTranColor(int colorRes, float alpha) {
        // Keeps the RGB bits and sets the alpha from the fraction: 0.5 gives 127.5, which rounds
        // to 128, or alpha 0x80.
        return (Theme.instance().color(colorRes) & 0xFFFFFF) | (Math.round(alpha * 255) << 24);
    }

    public static void tintImage(ImageView image, int color) {
        image.setImageTintList(ColorStateList.valueOf(color));
    }
}
