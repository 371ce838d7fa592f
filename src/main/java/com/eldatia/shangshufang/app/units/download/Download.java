/*
 * Hands DownloadPrepareActivity to BaseUnit as this unit's page class.
 */
package com.eldatia.shangshufang.app.units.download;

import com.eldatia.shangshufang.app.pdu.base.BaseUnit;
import com.eldatia.shangshufang.app.units.download.page.DownloadPrepareActivity;

public class Download extends BaseUnit {
    public Download() {
        super(DownloadPrepareActivity.class);
    }
}
