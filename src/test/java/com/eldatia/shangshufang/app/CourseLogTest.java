/*
 * Checks the course catalogue tab. It covers which rows an owner and a non-owner see open, on
 * trial or locked, which page each row type opens, how a practice row acts inside a lesson and on
 * reset, and the timeout and empty states. Tests that use rows wait for all four catalogue entries
 * first, and read rows through CourseBase.row, which lays the list out. Expected values come from
 * the stub server's data for the demo user, some read back with server.at.
 */
package com.eldatia.shangshufang.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldatia.shangshufang.app.units.course.page.CourseActivity;
import com.eldatia.shangshufang.app.units.do_exercises.page.ExerciseActivity;
import com.eldatia.shangshufang.app.units.do_exercises.page.cover.ExamCoverActivity;
import com.eldatia.shangshufang.app.units.study.page.EbookStudyActivity;
import com.eldatia.shangshufang.app.units.study.page.VideoStudyActivity;

import org.junit.Test;

import java.util.Arrays;

import cn.net.liantigou.pdu.Pdu;

/** The course catalogue. */
public class CourseLogTest extends CourseBase {
    /** The catalogue of the course, once loaded: v1 (free), q1 (practice, free), e1 (exam), a group. */
    private RecyclerView rows(String params) {
        RecyclerView list = catalogue(course(params).get()).findViewById(R.id.recyclerView);
        // The list fills when the server answers, so the count is awaited rather than read at
        // once.
        await(() -> list.getAdapter().getItemCount() == 4);
        return list;
    }

    private static int shown(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    private static String desc(RecyclerView list, int i) {
        return ((android.widget.TextView) row(list, i).findViewById(R.id.tv_desc)).getText().toString();
    }

    @Test
    public void ownerSeesEveryRowOpenNonOwnerTrialsAndLocks() {
        login();
        RecyclerView owned = rows("no=c106");
        // Rows 0 to 2 are lesson, practice and exam. The group at index 3 is checked on its own.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, shown(row(owned, i), R.id.lock_background));
            assertEquals(View.GONE, shown(row(owned, i), R.id.tv_trial));
        }
        // Only for the owner does the practice row add the done count, 2 of 3.
        assertEquals("共3题  已做2题", desc(owned, 1));
        View group = row(owned, 3);
        ListView children = group.findViewById(R.id.listView);
        assertEquals(View.GONE, children.getVisibility());
        group.findViewById(R.id.ll_group).performClick();
        assertEquals(View.VISIBLE, children.getVisibility());
        // Opening the group turns its arrow to 90 degrees and shows its four children. A second
        // click hides them again.
        assertEquals(90f, group.findViewById(R.id.img_group).getRotation(), 0);
        assertEquals(4, children.getAdapter().getCount());
        group.findViewById(R.id.ll_group).performClick();
        assertEquals(View.GONE, children.getVisibility());

        // c104 is not owned: the free lesson shows a trial mark and no lock, the practice row has
        // no done count, and the exam row is locked.
        RecyclerView buyer = rows("no=c104");
        assertEquals(View.VISIBLE, shown(row(buyer, 0), R.id.tv_trial));
        assertEquals(View.GONE, shown(row(buyer, 0), R.id.lock_background));
        assertEquals("共3题", desc(buyer, 1));
        View locked = row(buyer, 2);
        assertEquals(View.VISIBLE, shown(locked, R.id.lock_background));
        locked.performClick();
        locked.findViewById(R.id.iv_operate).performClick();
        // Neither the locked row nor its operate button starts anything.
        assertNull(nextIntent());
    }

    @Test
    public void eachTypeOpensItsPage() {
        login();
        RecyclerView list = rows("no=c106");
        row(list, 0).performClick();
        // getStringExtra gives null for a missing or null value, and awaitCommand's concatenation
        // turns that into live_status=null. So this checks that the recorded lesson has no live
        // status.
        awaitCommand("openUnit://study?id=v1&type=vod&productType=course&productNo=c106&productItemNo=i106&live_status=null");
        ListView children = row(list, 3).findViewById(R.id.listView);
        // The children are built straight from the ListView's adapter while the group is closed:
        // child 2 is the live lesson, child 3 the ebook.
        children.getAdapter().getView(2, null, children).findViewById(R.id.iv_operate).performClick();
        awaitCommand("openUnit://study?id=l1&type=live&productType=course&productNo=c106&productItemNo=i106&live_status=1");
        children.getAdapter().getView(3, null, children).performClick();
        Intent ebook = nextIntent();
        assertEquals(EbookStudyActivity.class.getName(), ebook.getComponent().getClassName());
        // The path is checked only by its suffix.
        assertEquals("讲义 true", ebook.getStringExtra("name") + " " + ebook.getStringExtra("path").endsWith("ebook/sample.pdf"));

        row(list, 1).findViewById(R.id.iv_operate).performClick();
        Intent practice = nextIntent();
        assertEquals(ExerciseActivity.class.getName(), practice.getComponent().getClassName());
        assertEquals("qv q1 c106", practice.getStringExtra("type") + " " + practice.getStringExtra("no") + " " + practice.getStringExtra("item_no"));

        row(list, 2).performClick();
        ExamCoverActivity cover = next(ExamCoverActivity.class);
        await(() -> texts(screen(cover)).contains("共2题，限时30分钟"));
        click(screen(cover), "开始考试");
        ExerciseActivity exam = next(ExerciseActivity.class);
        // The exam screen counts as loaded once it shows four texts, the first being its title.
        await(() -> texts(screen(exam)).size() == 4);
        assertEquals("阶段测试", texts(screen(exam)).get(0));
        click(screen(exam), "交卷");
        // Submitting stores the record in the pool as the string "2" and on the server as the
        // number 2.
        await(() -> "2".equals(Pdu.dp.get("u.course.record.c106.e1")));
        assertEquals(2, server.at("users.1.record.c106.e1"));
    }

    @Test
    public void inALessonAPracticeClosesTheLessonOnlyOnceStarted() {
        login();
        VideoStudyActivity lesson = VideoStudyTest.open("v2", "vod", "c106");
        RecyclerView list = lesson.getAdapter().getCourseLogFragment().requireView().findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 4);
        row(list, 1).performClick();
        // Tapping a practice row in a lesson first opens a dialog. The lesson closes only when
        // 继续练习 starts the practice.
        assertFalse(lesson.isFinishing());
        click(dialog(), "继续练习");
        assertTrue(lesson.isFinishing());
        assertEquals(ExerciseActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void resetClearsTheDoneCount() {
        login();
        RecyclerView list = rows("no=c106");
        row(list, 1).performClick();
        assertEquals(Arrays.asList("常识判断专项练习", "继续练习", "重置进度"), texts(dialog()));
        click(dialog(), "重置进度");
        // After a reset the row drops its done count, and the server record becomes 0.
        await(() -> desc(list, 1).equals("共3题"));
        assertEquals(0, server.at("users.1.record.c106.q1"));

        row(list, 1).performClick();
        // With nothing done, the dialog offers only a start.
        assertEquals(Arrays.asList("常识判断专项练习", "开始练习"), texts(dialog()));
        click(dialog(), "开始练习");
        assertEquals("常识判断专项练习", nextIntent().getStringExtra("title"));
    }

    @Test
    public void serverErrorShowsTheTimeoutPageThatReloadsAndNoRowsTheEmptyPage() {
        login();
        String live = server.url();
        // Port 9 on this machine is closed, so the catalogue's first load fails. The live url is
        // put back before the retry so the reload reaches the stub server.
        System.setProperty("app.server", "http://127.0.0.1:9/");
        View catalogue = catalogue(course("no=c106").get());
        // the timeout page is built when the failed reply arrives
        await(() -> catalogue.findViewById(R.id.timeOut_button) != null && catalogue.findViewById(R.id.timeOut_button).isShown());
        System.setProperty("app.server", live);
        catalogue.findViewById(R.id.timeOut_button).performClick();
        RecyclerView list = catalogue.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 4 && list.isShown());

        // For c108 the catalogue loads no rows and shows the empty page text instead.
        View empty = catalogue(course("no=c108").get());
        await(() -> texts(empty).contains("暂无课程"));
    }
}
