package com.eldatia.shangshufang.app.utils.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.eldatia.shangshufang.app.App;

import java.util.HashMap;
import java.util.Map;

import cn.net.liantigou.pdu.api.Api;
import cn.net.liantigou.pdu.api.ApiCallBack;

/**
 * The app's colours and icons. Colours come from the resources unless the server's theme (synced
 * into the pool as c.theme, keyed by colour name) overrides them.
 */
public class Theme {
    private static Theme instance;
    private final Context context;
    private final Map<String, Integer> colors = new HashMap<>();

    private Theme(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        // Replaces any instance that instance() made earlier, and with it the colours that
        // instance had applied.
        instance = new Theme(context);
    }

    /** Works before init, on the application context. */
    public static Theme instance() {
        if (instance == null) {
            instance = new Theme(App.Companion.getContext());
        }
        return instance;
    }

    public int color(int colorRes) {
        // Keyed by the resource's entry name: R.color.primary looks up "primary".
        Integer themed = colors.get(context.getResources().getResourceEntryName(colorRes));
        return themed != null ? themed : ContextCompat.getColor(context, colorRes);
    }

    /** The colour with the alpha byte given in hex ("80" is half transparent). */
    public int color(int colorRes, String alphaHex) {
        // "80" gives 0x80 << 24 in place of the colour's own alpha; non-hex text throws
        // NumberFormatException.
        return (color(colorRes) & 0xFFFFFF) | (Integer.parseInt(alphaHex, 16) << 24);
    }

    public Bitmap icon(int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables that are not bitmaps are drawn onto a new bitmap; a missing intrinsic size
        // (-1) becomes 1 px.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** The typeface of prices and counts. */
    public Typeface numberFont() {
        return Typeface.DEFAULT_BOLD;
    }

    /** Colour names to "#RRGGBB"; unknown or bad entries are skipped. */
    void apply(JSONObject theme) {
        // Clearing first makes a null theme or a dropped name fall back to the resource colour.
        colors.clear();
        if (theme == null) {
            return;
        }
        for (String name : theme.keySet()) {
            try {
                // parseColor also takes #AARRGGBB and colour names; anything else throws and the
                // entry is skipped.
                colors.put(name, Color.parseColor(theme.getString(name)));
            } catch (Exception ignored) {
            }
        }
    }

    /** Fetches the server's theme into the pool (c.theme). */
    public void sync(OnSyncCallback callback) {
        Api.post(context, "theme/sync", "{}", new ApiCallBack() {
            @Override
            public void onError(String failedResult) {
                callback.onError();
            }

            @Override
            public void onResponse(String successResult, boolean dpIsUpdated) {
                // This does not change the colours; ThemeModel.init reads c.theme into them.
                callback.onComplete();
            }
        });
    }

    public interface OnSyncCallback {
        void onComplete();

        void onError();
    }
}
