/*
 * A unit whose screen is StartupActivity, which is passed to the BaseUnit constructor.
 */
package com.eldatia.shangshufang.app.units.startup;

import com.eldatia.shangshufang.app.pdu.base.BaseUnit;
import com.eldatia.shangshufang.app.units.startup.page.StartupActivity;

public class Startup extends BaseUnit {
    public Startup() {
        super(StartupActivity.class);
    }
}
