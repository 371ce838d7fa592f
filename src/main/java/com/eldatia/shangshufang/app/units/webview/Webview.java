/*
 * Registers the unit whose pages open in WebActivity, passing that activity class to BaseUnit.
 */
package com.eldatia.shangshufang.app.units.webview;

import com.eldatia.shangshufang.app.pdu.base.BaseUnit;
import com.eldatia.shangshufang.app.units.webview.page.WebActivity;

public class Webview extends BaseUnit {
    public Webview() {
        super(WebActivity.class);
    }
}
