/*
 * Shows LoadSir's loading page and, on each attach, tints its indeterminate spinner with the
 * theme's primary color.
 */
package com.eldatia.shangshufang.app.widget.loadsir;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ProgressBar;

import com.kingja.loadsir.callback.Callback;
import com.eldatia.shangshufang.app.R;
import com.eldatia.shangshufang.app.utils.theme.Theme;

public class LoadingCallback extends Callback {
    private ProgressBar progressBar;

    @Override
    protected int onCreateView() {
        return R.layout.view_loading;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        // Returning true marks taps on the loading page as handled, so they start no reload.
        return true;
    }

    @Override
    public void onAttach(Context context, View view) {
        super.onAttach(context, view);
        progressBar = view.findViewById(R.id.progressBar);
        ColorStateList csl = ColorStateList.valueOf(Theme.instance().color(R.color.primary));
        progressBar.setIndeterminateTintList(csl);
    }

    @Override public boolean getSuccessVisible() {
        return super.getSuccessVisible();
    }
}
