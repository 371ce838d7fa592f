package com.eldatia.shangshufang.app.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.eldatia.shangshufang.app.pdu.widget.Alert;

/**
 * Small view helpers.
 */
public class HUtil {
    /** The view's text, "" when it has none. */
    public static String ValueOf(TextView view) {
        return view == null || view.getText() == null ? "" : view.getText().toString();
    }

    /** Opens the QQ group with this key in the QQ app. */
    public static void joinQQGroup(Context context, String groupKey) {
        // The key is appended last inside the encoded url parameter, not encoded itself.
        openQQ(context, "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + groupKey);
    }

    /** Opens a QQ chat with this number in the QQ app. */
    public static void joinQQMessage(Context context, String qqNumber) {
        openQQ(context, "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber + "&version=1");
    }

    private static void openQQ(Context context, String url) {
        try {
            // Without the QQ app nothing handles the scheme, startActivity throws, and the alert
            // is shown instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Alert.open("未安装手Q或安装的版本不支持");
        }
    }
}
