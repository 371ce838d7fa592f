/*
 * Hands ExerciseActivity to BaseUnit as this unit's page class.
 */
package com.eldatia.shangshufang.app.units.do_exercises;

import com.eldatia.shangshufang.app.pdu.base.BaseUnit;
import com.eldatia.shangshufang.app.units.do_exercises.page.ExerciseActivity;

public class Do_exercises extends BaseUnit {
    public Do_exercises() {
        super(ExerciseActivity.class);
    }
}
