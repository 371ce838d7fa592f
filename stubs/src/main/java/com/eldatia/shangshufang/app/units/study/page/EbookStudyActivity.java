// Placeholder, not a library replacement: the study pages (jobs 13-14) are still in <gaps.open> and CourseLogFragment
// names this class. Delete this file when `**/units/study/page/**` leaves <gaps.open>.
package com.eldatia.shangshufang.app.units.study.page;

public class EbookStudyActivity extends android.app.Activity {
}
