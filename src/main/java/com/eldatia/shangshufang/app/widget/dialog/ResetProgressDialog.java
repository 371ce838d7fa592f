/*
 * Centered popup configured through the chained bindData and setOnOperateListener calls before it
 * is shown. onCreate reads those fields, so both must be set first. It always shows one start row,
 * labelled continue or start according to hasProgress, and adds a reset row only when progress
 * exists.
 */
package com.eldatia.shangshufang.app.widget.dialog;

import android.content.Context;

import com.eldatia.shangshufang.app.R;
import com.lxj.xpopup.core.CenterPopupView;

/** Starts an exercise, or with progress also offers to reset it. */
public class ResetProgressDialog extends CenterPopupView {
    private String title;
    private boolean hasProgress;
    private OnOperateListener listener;

    public ResetProgressDialog(Context context) {
        super(context);
    }

    public ResetProgressDialog bindData(String title, boolean hasProgress) {
        this.title = title;
        this.hasProgress = hasProgress;
        return this;
    }

    public ResetProgressDialog setOnOperateListener(OnOperateListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_list;
    }

    @Override
    protected void onCreate() {
        DialogRows.title(this, title);
        // Each row dismisses the popup first and then calls onStart or onReset on the listener.
        DialogRows.add(this, hasProgress ? "继续练习" : "开始练习", v -> {
            dismiss();
            listener.onStart();
        });
        if (hasProgress) {
            DialogRows.add(this, "重置进度", v -> {
                dismiss();
                listener.onReset();
            });
        }
    }

    public interface OnOperateListener {
        void onStart();

        void onReset();
    }
}
