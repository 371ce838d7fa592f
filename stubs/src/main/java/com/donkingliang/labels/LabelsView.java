// Replacement of LabelsView, written for this project: TextView labels laid out left to right in wrapping rows, reporting taps.
package com.donkingliang.labels;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Lays out labels in wrapping rows with a fixed 14 sp text size and padding and a 10 dp gap,
 * ignoring the XML attributes; the real LabelsView reads its text size, colours, background and
 * margins from those attributes and also offers label selection.
 */
public class LabelsView extends ViewGroup {
    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }

    private final int gap;
    private OnLabelClickListener listener;

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (10 * getResources().getDisplayMetrics().density);
    }

    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        removeAllViews();
        if (labels == null) return;
        for (int i = 0; i < labels.size(); i++) {
            T data = labels.get(i);
            int position = i;
            TextView label = new TextView(getContext());
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            label.setPadding(gap * 3 / 2, gap / 2, gap * 3 / 2, gap / 2);
            label.setText(provider.getLabelText(label, i, data));
            label.setOnClickListener(v -> {
                if (listener != null) listener.onLabelClick(label, data, position);
            });
            addView(label);
        }
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int available = bounded ? MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight() : Integer.MAX_VALUE;
        measureChildren(bounded ? MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST) : 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int[] size = place(available, false);
        setMeasuredDimension(resolveSize(size[0] + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size[1] + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /** Puts the labels in rows no wider than maxWidth; returns the used width and height. */
    private int[] place(int maxWidth, boolean layout) {
        int x = 0, y = 0, rowHeight = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            if (layout) child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            width = Math.max(width, x + w);
            x += w + gap;
            rowHeight = Math.max(rowHeight, h);
        }
        return new int[]{width, y + rowHeight};
    }
}
