/*
 * Hands BindingActivity to BaseUnit as this unit's page class.
 */
package com.eldatia.shangshufang.app.units.binding;

import com.eldatia.shangshufang.app.pdu.base.BaseUnit;
import com.eldatia.shangshufang.app.units.binding.page.BindingActivity;

public class Binding extends BaseUnit {
    public Binding() {
        super(BindingActivity.class);
    }
}
