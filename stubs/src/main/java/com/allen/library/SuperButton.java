// Replacement of SuperTextView's SuperButton, written for this project: colour setters build a rounded (optionally stroked) shape or a state selector on setUseShape().
// Like the library's, it has no platform button minimum size or padding (a little at the sides), so small tags show their
// text, and with no text it takes no width.
package com.allen.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class SuperButton extends AppCompatButton {
    private Integer solid, stroke, normal, pressed, disable;

    /**
     * Shape attributes set in XML are ignored here, whereas the library's button reads them to
     * build its background.
     */
    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        int side = (int) (6 * getResources().getDisplayMetrics().density);
        setPadding(side, 0, side, 0);
        setMinWidth(0);
        setMinHeight(0);
        setMinimumWidth(0);
        setMinimumHeight(0);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (length() == 0 && MeasureSpec.getMode(widthSpec) != MeasureSpec.EXACTLY) setMeasuredDimension(0, getMeasuredHeight());
    }

    public SuperButton setShapeSolidColor(int color) {
        solid = color;
        return this;
    }

    public SuperButton setShapeStrokeColor(int color) {
        stroke = color;
        return this;
    }

    public SuperButton setShapeSelectorNormalColor(int color) {
        normal = color;
        return this;
    }

    public SuperButton setShapeSelectorPressedColor(int color) {
        pressed = color;
        return this;
    }

    public SuperButton setShapeSelectorDisableColor(int color) {
        disable = color;
        return this;
    }

    public SuperButton setUseShape() {
        if (normal == null && pressed == null && disable == null) {
            setBackground(shape(solid));
            return this;
        }
        StateListDrawable states = new StateListDrawable();
        if (disable != null) states.addState(new int[]{-android.R.attr.state_enabled}, shape(disable));
        if (pressed != null) states.addState(new int[]{android.R.attr.state_pressed}, shape(pressed));
        states.addState(new int[0], shape(normal != null ? normal : solid));
        setBackground(states);
        return this;
    }

    private GradientDrawable shape(Integer color) {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable d = new GradientDrawable();
        d.setCornerRadius(4 * density);
        d.setColor(color != null ? color : Color.TRANSPARENT);
        if (stroke != null) d.setStroke(Math.max(1, (int) density), stroke);
        return d;
    }
}
