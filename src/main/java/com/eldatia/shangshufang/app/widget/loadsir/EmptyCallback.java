/*
 * Shows LoadSir's empty-state page. Each onAttach looks up the pulsing view, the icon and the
 * hint, then scales the pulsing view from 80% to full size over 600 ms on a decelerating curve.
 * onDetach stops that animation. EmptyTransport fills the same icon and text ids with content from
 * the caller.
 */
package com.eldatia.shangshufang.app.widget.loadsir;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.kingja.loadsir.callback.Callback;
import com.eldatia.shangshufang.app.R;

public class EmptyCallback extends Callback {
    private View animateView;
    private AnimatorSet animatorSet;
    private ImageView image;
    private TextView text;

    @Override
    protected int onCreateView() {
        return R.layout.view_empty;
    }

    /**
     * Returning true makes LoadSir treat the tap as handled, so touching the empty page does not
     * start a reload.
     */
    @Override protected boolean onReloadEvent(Context context, View view) {
        return true;
    }

    @Override
    public void onAttach(Context context, View view) {
        animateView = view.findViewById(R.id.circular_animate);
        image = view.findViewById(R.id.iv_empty_icon);
        text = view.findViewById(R.id.text);
        // A new set is built on every attach and kept in the field so that onDetach can cancel it.
        animatorSet = new AnimatorSet();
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
        // The scale animators are property animators, so their set is cancelled too.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }
}
