/*
 * The question_set_list unit: its BaseUnit opens ProgressListActivity as the screen.
 */
package com.eldatia.shangshufang.app.units.question_set_list;

import com.eldatia.shangshufang.app.pdu.base.BaseUnit;
import com.eldatia.shangshufang.app.units.progress.page.ProgressListActivity;

public class Question_set_list extends BaseUnit {
    public Question_set_list() {
        super(ProgressListActivity.class);
    }
}
