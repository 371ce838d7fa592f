/*
 * Hands IdentityActivity to BaseUnit as this unit's page class.
 */
package com.eldatia.shangshufang.app.units.identity;

import com.eldatia.shangshufang.app.pdu.base.BaseUnit;
import com.eldatia.shangshufang.app.units.identity.page.IdentityActivity;

public class Identity extends BaseUnit {
    public Identity() {
        super(IdentityActivity.class);
    }
}
