// Placeholder, not a library replacement: the video study page (job 14) is still in <gaps.open> and CourseLogFragment
// names this class. Delete this file when `**/units/study/page/VideoStudyActivity.kt` leaves <gaps.open>.
package com.eldatia.shangshufang.app.units.study.page;

public class VideoStudyActivity extends android.app.Activity {
    public void setVideoCache(boolean visible) {
    }
}
