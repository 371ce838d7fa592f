/*
 * A unit whose screen is LoginActivity; the BaseUnit constructor receives that activity class.
 */
package com.eldatia.shangshufang.app.units.portal;

import com.eldatia.shangshufang.app.pdu.base.BaseUnit;
import com.eldatia.shangshufang.app.units.portal.page.LoginActivity;

public class Portal extends BaseUnit {
    public Portal() {
        super(LoginActivity.class);
    }
}
