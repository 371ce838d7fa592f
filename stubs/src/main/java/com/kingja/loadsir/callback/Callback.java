// Replacement of LoadSir's Callback, written for this project: one state page (loading, empty, ...) whose view is built lazily and reports taps as reloads.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.View;

public abstract class Callback {
    // Read by name through reflection in the app (TimeoutCallback).
    private OnReloadListener onReloadListener;
    private View view;

    public interface OnReloadListener {
        void onReload(View v);
    }

    protected abstract int onCreateView();

    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    protected void onViewCreate(Context context, View view) {
    }

    public void onAttach(Context context, View view) {
    }

    public void onDetach() {
    }

    public boolean getSuccessVisible() {
        return false;
    }

    /** Used by LoadService: the page view, inflated and set up on first use. */
    public final View obtainView(Context context, OnReloadListener listener) {
        onReloadListener = listener;
        if (view == null) {
            view = View.inflate(context, onCreateView(), null);
            view.setOnClickListener(v -> {
                if (!onReloadEvent(context, v) && onReloadListener != null) onReloadListener.onReload(v);
            });
            onViewCreate(context, view);
        }
        return view;
    }
}
