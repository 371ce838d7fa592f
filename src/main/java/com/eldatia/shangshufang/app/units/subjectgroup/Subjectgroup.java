/*
 * The subjectgroup unit; BaseUnit receives SubjectGroupActivity as the screen it opens.
 */
package com.eldatia.shangshufang.app.units.subjectgroup;

import com.eldatia.shangshufang.app.pdu.base.BaseUnit;
import com.eldatia.shangshufang.app.units.subjectgroup.page.SubjectGroupActivity;

public class Subjectgroup extends BaseUnit {
    public Subjectgroup() {
        super(SubjectGroupActivity.class);
    }
}
