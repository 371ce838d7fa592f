// Replacement of CommonTitleBar's title bar widget, written for this project: back button or left custom view, centred title, right text or right custom view.
package com.wuhenzhizao.titlebar.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.function.IntUnaryOperator;

public class CommonTitleBar extends RelativeLayout {
    public static final int ACTION_RIGHT_TEXT = 3;
    /**
     * Private here, whereas the library exposes this code publicly with others for left text,
     * right button and search events; in this stub only the back button and the right text ever
     * report clicks.
     */
    private static final int ACTION_LEFT_BUTTON = 2;

    public interface OnTitleBarListener {
        void onClicked(View v, int action, String extra);
    }

    private final TextView centerTextView;
    private final TextView rightTextView;
    private View leftCustomView;
    private View rightCustomView;
    private OnTitleBarListener listener;

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        // Only these five attributes are read, while the library's bar also offers other left,
        // centre and right types such as a search box.
        String[] names = {"ctbCenterText", "ctbRightText", "ctbLeftCustomView", "ctbRightCustomView", "ctbShowBack"};
        int[] ids = new int[names.length];
        for (int i = 0; i < ids.length; i++) ids[i] = getResources().getIdentifier(names[i], "attr", context.getPackageName());
        int[] sorted = ids.clone();
        Arrays.sort(sorted);
        TypedArray a = context.obtainStyledAttributes(attrs, sorted);
        IntUnaryOperator at = i -> Arrays.binarySearch(sorted, ids[i]);
        int left = a.getResourceId(at.applyAsInt(2), 0);
        if (left != 0) {
            leftCustomView = inflate(context, left, null);
            add(leftCustomView, ALIGN_PARENT_LEFT);
        } else if (a.getBoolean(at.applyAsInt(4), true)) {
            ImageButton back = new ImageButton(context);
            back.setImageResource(getResources().getIdentifier("abc_ic_ab_back_material", "drawable", context.getPackageName()));
            back.setBackground(null);
            back.setPadding(pad, 0, pad, 0);
            back.setOnClickListener(v -> {
                if (listener != null) listener.onClicked(v, ACTION_LEFT_BUTTON, null);
                if (context instanceof Activity) ((Activity) context).finish();
            });
            add(back, ALIGN_PARENT_LEFT).height = LayoutParams.MATCH_PARENT;
        }
        centerTextView = new TextView(context);
        centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        centerTextView.setSingleLine();
        centerTextView.setEllipsize(TextUtils.TruncateAt.END);
        centerTextView.setMaxWidth(getResources().getDisplayMetrics().widthPixels * 3 / 5);
        centerTextView.setText(a.getText(at.applyAsInt(0)));
        add(centerTextView, CENTER_HORIZONTAL);

        rightTextView = new TextView(context);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightTextView.setGravity(Gravity.CENTER);
        rightTextView.setPadding(pad, 0, pad, 0);
        rightTextView.setText(a.getText(at.applyAsInt(1)));
        rightTextView.setOnClickListener(v -> {
            if (listener != null) listener.onClicked(v, ACTION_RIGHT_TEXT, null);
        });
        int right = a.getResourceId(at.applyAsInt(3), 0);
        a.recycle();
        if (right != 0) {
            rightCustomView = inflate(context, right, null);
            add(rightCustomView, ALIGN_PARENT_RIGHT);
        } else {
            add(rightTextView, ALIGN_PARENT_RIGHT).height = LayoutParams.MATCH_PARENT;
        }
    }

    private LayoutParams add(View v, int rule) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(rule);
        lp.addRule(CENTER_VERTICAL);
        addView(v, lp);
        return lp;
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public View getLeftCustomView() {
        return leftCustomView;
    }

    public View getRightCustomView() {
        return rightCustomView;
    }

    public void setListener(OnTitleBarListener listener) {
        this.listener = listener;
    }
}
