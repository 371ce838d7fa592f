/*
 * Carries an optional icon resource and hint text into the empty page. order applies them to the
 * view holding the iv_empty_icon and text ids, which are the ids EmptyCallback's layout uses.
 */
package com.eldatia.shangshufang.app.widget.loadsir;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kingja.loadsir.core.Transport;
import com.eldatia.shangshufang.app.R;
import com.eldatia.shangshufang.app.utils.theme.Theme;

public class EmptyTransport implements Transport {
    private int resId;
    private String hint;
    public EmptyTransport(int resId,String hint){
        this.resId=resId;
        this.hint=hint;
    }
    public EmptyTransport(int resId){
        this.resId=resId;
    }
    public EmptyTransport(String hint){
        this.hint=hint;
    }
    public EmptyTransport(){}
    @Override
    public void order(Context context, View view) {
        final ImageView iconView = view.findViewById(R.id.iv_empty_icon);
        final TextView hintView = view.findViewById(R.id.text);
        // Zero means no icon was given, so the layout's own icon stays; in the same way, a null
        // hint keeps the layout's text.
        if (resId!=0){
            iconView.setImageBitmap(Theme.instance().icon(resId));
        }
        if (hint!=null){
            hintView.setText(hint);
        }
    }
}
