/*
 * The startup_first unit: BaseUnit gets StartupFirstActivity as the screen it opens.
 */
package com.eldatia.shangshufang.app.units.startup_first;

import com.eldatia.shangshufang.app.pdu.base.BaseUnit;
import com.eldatia.shangshufang.app.units.startup_first.page.StartupFirstActivity;

public class Startup_first extends BaseUnit {
    public Startup_first() {
        super(StartupFirstActivity.class);
    }
}
