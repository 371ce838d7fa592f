// Replacement of LoadSir's LoadService, written for this project: switches one wrapped view between its content and the state pages.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadService<T> {
    private final View target;
    private final FrameLayout layout;
    private final Context context;
    private final Callback.OnReloadListener listener;
    private final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();
    private Callback current;

    LoadService(View target, FrameLayout layout, List<Callback> prototypes, Callback.OnReloadListener listener) {
        this.target = target;
        this.layout = layout;
        this.context = target.getContext();
        this.listener = listener;
        for (Callback c : prototypes) {
            try {
                // Pages are copied through their no-argument constructor, so each Callback
                // subclass must offer one; the real LoadSir copies them by serialization instead.
                callbacks.put(c.getClass(), c.getClass().getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private Callback get(Class<? extends Callback> type) {
        Callback c = callbacks.get(type);
        if (c == null) throw new IllegalArgumentException(type + " was not added to LoadSir");
        return c;
    }

    public void showCallback(Class<? extends Callback> type) {
        Callback c = get(type);
        if (c == current) return;
        hide();
        View v = c.obtainView(context, listener);
        if (v.getParent() == null) layout.addView(v, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        v.setVisibility(View.VISIBLE);
        target.setVisibility(c.getSuccessVisible() ? View.VISIBLE : View.INVISIBLE);
        current = c;
        c.onAttach(context, v);
    }

    public void showSuccess() {
        hide();
        target.setVisibility(View.VISIBLE);
    }

    public void setCallBack(Class<? extends Callback> type, Transport transport) {
        transport.order(context, get(type).obtainView(context, listener));
    }

    public Class<? extends Callback> getCurrentCallback() {
        // Gives null after showSuccess, where the real LoadService reports SuccessCallback.
        return current == null ? null : current.getClass();
    }

    private void hide() {
        if (current == null) return;
        current.obtainView(context, listener).setVisibility(View.GONE);
        current.onDetach();
        current = null;
    }
}
