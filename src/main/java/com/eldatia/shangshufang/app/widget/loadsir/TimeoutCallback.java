/*
 * Shows LoadSir's timeout page with a retry button, and scales its icon in briefly on each attach.
 * Taps on the page itself are treated as handled, so the button is the retry path. Its click reads
 * the base Callback's private onReloadListener through the static get helper and calls onReload
 * with the button view.
 */
package com.eldatia.shangshufang.app.widget.loadsir;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.kingja.loadsir.callback.Callback;
import com.eldatia.shangshufang.app.R;

import java.lang.reflect.Field;

public class TimeoutCallback extends Callback {
    private View animateView;

    @Override
    protected int onCreateView() {
        return R.layout.view_time_out;
    }

    @Override protected boolean onReloadEvent(Context context, View view) {
        return true;
    }

    @Override
    protected void onViewCreate(Context context, View view) {
        super.onViewCreate(context, view);
        view.findViewById(R.id.timeOut_button).setOnClickListener(view1 -> {
           // get looks only in the direct superclass, which is Callback for this class; if the
           // lookup fails, it prints the stack trace and returns null.
           OnReloadListener onReloadListener= (OnReloadListener)get(this,"onReloadListener");
           onReloadListener.onReload(view1);
        });
    }

    @Override
    public void onAttach(Context context, View view) {
        // Scales the icon from 80% to full size over 600 ms; the set is a local variable, and
        // onDetach clears animation on the icon view.
        animateView = view.findViewById(R.id.iv_empty_icon);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(animateView, "scaleX", 0.8f, 1.f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(animateView, "scaleY", 0.8f, 1.f);
        animatorSet.setDuration(600);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.start();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (animateView != null) {
            animateView.clearAnimation();
        }
    }

    public static Object get(Object object, String fieldName) {
        // reads a private field declared in the direct superclass via reflection
        Class<?> clazz =object.getClass().getSuperclass();
        Field field ;
        try {
            field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
            return field.get(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
