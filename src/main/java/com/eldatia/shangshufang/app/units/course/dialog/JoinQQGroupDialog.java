/*
 * Centred popup on the dialog_list layout, with a title row showing the given text and one button
 * row with the given label. Tapping the button first asks the popup to dismiss and then calls the
 * optional listener.
 */
package com.eldatia.shangshufang.app.units.course.dialog;

import android.content.Context;

import com.eldatia.shangshufang.app.R;
import com.eldatia.shangshufang.app.widget.dialog.DialogRows;
import com.lxj.xpopup.core.CenterPopupView;

/** Invites the new owner to the course's QQ group or chat. */
public class JoinQQGroupDialog extends CenterPopupView {
    private final String text, buttonText;
    private OnClickListener listener;

    public JoinQQGroupDialog(Context context, String text, String buttonText) {
        super(context);
        this.text = text;
        this.buttonText = buttonText;
    }

    /**
     * Returns this, so it can be chained after the constructor.
     */
    public JoinQQGroupDialog setOnClickListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_list;
    }

    @Override
    protected void onCreate() {
        DialogRows.title(this, text);
        DialogRows.add(this, buttonText, v -> {
            dismiss();
            if (listener != null) listener.onClick();
        });
    }

    public interface OnClickListener {
        void onClick();
    }
}
