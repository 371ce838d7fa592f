/*
 * Hands CourseActivity to BaseUnit as this unit's page class.
 */
package com.eldatia.shangshufang.app.units.course;

import com.eldatia.shangshufang.app.pdu.base.BaseUnit;
import com.eldatia.shangshufang.app.units.course.page.CourseActivity;

public class Course extends BaseUnit {
    public Course() {
        super(CourseActivity.class);
    }
}
