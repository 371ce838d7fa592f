/*
 * A unit whose screen is VideoStudyActivity, which is given to the BaseUnit constructor.
 */
package com.eldatia.shangshufang.app.units.study;

import com.eldatia.shangshufang.app.pdu.base.BaseUnit;
import com.eldatia.shangshufang.app.units.study.page.VideoStudyActivity;

public class Study extends BaseUnit {
    public Study() {
        super(VideoStudyActivity.class);
    }
}
