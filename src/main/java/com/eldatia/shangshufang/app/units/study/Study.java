package com.eldatia.shangshufang.app.units.study;

import com.eldatia.shangshufang.app.pdu.base.BaseUnit;
import com.eldatia.shangshufang.app.units.study.page.EbookStudyActivity;

public class Study extends BaseUnit {
    public Study() {
        // The study unit's page becomes VideoStudyActivity when that page lands.
        super(EbookStudyActivity.class);
    }
}
