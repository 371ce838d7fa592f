/*
 * Bottom sheet offering three share targets plus a cancel row. A tap builds a Umeng ShareAction
 * for that platform with the prepared text and starts it. The share callback closes the sheet and
 * then either reports success to the optional listener or shows a cancelled alert.
 */
package com.eldatia.shangshufang.app.widget.dialog;

import com.eldatia.shangshufang.app.R;
import com.eldatia.shangshufang.app.base.BaseActivity;
import com.eldatia.shangshufang.app.model.ProductBean;
import com.eldatia.shangshufang.app.pdu.widget.Alert;
import com.lxj.xpopup.core.BottomPopupView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shares a product or a web page (wbNo) through Umeng to the platform the user picks.
 */
public class ShareDialog extends BottomPopupView {
    private final BaseActivity host;
    private final String text;
    private OnShareSuccessListener listener;

    public ShareDialog(BaseActivity host, ProductBean product) {
        this(host, product.no, product.name);
    }

    public ShareDialog(BaseActivity host, String wbNo, String title) {
        super(host);
        this.host = host;
        // The share text is the title, followed by a space and the number when one is given; with
        // a null number only the title is sent. The product constructor passes the product's no
        // and name.
        text = title + (wbNo == null ? "" : " " + wbNo);
    }

    public ShareDialog setShareSuccessListener(OnShareSuccessListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_list;
    }

    @Override
    protected void onCreate() {
        DialogRows.title(this, "分享到");
        String[] names = {"微信好友", "朋友圈", "QQ"};
        // names and platforms are parallel arrays read by the same index, so they must keep the
        // same length and order.
        SHARE_MEDIA[] platforms = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ};
        for (int i = 0; i < names.length; i++) {
            // Copied into a local so that each lambda captures its own iteration's platform.
            SHARE_MEDIA platform = platforms[i];
            DialogRows.add(this, names[i], v -> new ShareAction(host).setPlatform(platform).withText(text)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA p) {
                            dismiss();
                            // The listener is optional; without one, a successful share only
                            // closes the sheet.
                            if (listener != null) listener.onShareSuccess();
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA p) {
                            dismiss();
                            Alert.open("分享已取消");
                        }
                    }).share());
        }
        DialogRows.add(this, "取消", v -> dismiss());
    }

    public interface OnShareSuccessListener {
        void onShareSuccess();
    }
}
