/*
 * Hands CourseListActivity to BaseUnit as this unit's page class.
 */
package com.eldatia.shangshufang.app.units.course_list;

import com.eldatia.shangshufang.app.pdu.base.BaseUnit;
import com.eldatia.shangshufang.app.units.course_list.page.CourseListActivity;

public class Course_list extends BaseUnit {
    public Course_list() {
        super(CourseListActivity.class);
    }
}
