// Replacement of LoadSir's LoadSir, written for this project: holds the state pages set up once and wraps target views in a LoadService.
package com.kingja.loadsir.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class LoadSir {
    private static LoadSir defaultSir = new LoadSir(new ArrayList<>());
    private final List<Callback> callbacks;

    private LoadSir(List<Callback> callbacks) {
        this.callbacks = callbacks;
    }

    public static LoadSir getDefault() {
        return defaultSir;
    }

    public static Builder beginBuilder() {
        return new Builder();
    }

    /** Puts a FrameLayout in the target's place (same index and layout params); the target and the state pages go inside it. */
    public <T> LoadService<T> register(View target, Callback.OnReloadListener onReloadListener) {
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeViewAt(index);
        FrameLayout layout = new FrameLayout(target.getContext());
        layout.addView(target, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // SmartRefreshLayout lays out only the content view it knows, so it is told about the swap.
        if (parent instanceof RefreshLayout) ((RefreshLayout) parent).setRefreshContent(layout);
        else parent.addView(layout, index, params);
        return new LoadService<>(target, layout, callbacks, onReloadListener);
    }

    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        public void commit() {
            defaultSir = new LoadSir(callbacks);
        }
    }
}
