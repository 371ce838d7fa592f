/*
 * A centred popup that shows the privacy notice from its layout and turns the two bracketed titles
 * in that text into clickable spans. Taps on the links and on the cancel and agree buttons all go
 * to one listener. setOnButtonClickListener has to be called before the popup is used, because
 * every handler calls the listener directly.
 */
package com.eldatia.shangshufang.app.units.startup.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.eldatia.shangshufang.app.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * The first-launch privacy notice: agree, cancel, and the two documents as links in its text.
 */
public class PrivacyPolicyDialog extends CenterPopupView {
    /**
     * These are matched literally against the layout's text. Each must appear there, and only its
     * first occurrence becomes a link.
     */
    private static final String[] LINKS = {"《用户协议》", "《隐私政策》"};
    private OnButtonClickListener listener;

    public PrivacyPolicyDialog(@NonNull Context context) {
        super(context);
    }

    public PrivacyPolicyDialog setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_privacy_policy;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView content = findViewById(R.id.tv_content);
        String text = content.getText().toString();
        SpannableString spannable = new SpannableString(text);
        for (String link : LINKS) {
            int start = text.indexOf(link);
            // The span covers exactly the title, brackets included. It passes that same text to
            // onClickPrivacy, so the listener can tell the two links apart.
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    listener.onClickPrivacy(link);
                }
            }, start, start + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        content.setText(spannable);
        // Without LinkMovementMethod the spans would be drawn but would not receive taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        // Both buttons call dismiss before calling back, so the listener runs while the popup is
        // closing.
        findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dismiss();
            listener.onClickCancel();
        });
        findViewById(R.id.btn_agree).setOnClickListener(v -> {
            dismiss();
            listener.onClickAgree();
        });
    }

    public interface OnButtonClickListener {
        void onClickPrivacy(String linkText);

        void onClickCancel();

        void onClickAgree();
    }
}
