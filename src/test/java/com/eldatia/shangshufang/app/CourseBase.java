/*
 * Shared helpers for the course tests. login runs the first start and signs in the demo user.
 * course opens CourseActivity through the app's own openUnit command and keeps its controller. The
 * view helpers lay out, find and click views by their text. The @After here destroys every page
 * that course kept and clears sticky events, since EventBus is static across tests.
 */
package com.eldatia.shangshufang.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.eldatia.shangshufang.app.units.course.page.CourseActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.net.liantigou.pdu.Pdu;

/** The course tests start after the first run, with the demo user logged in. */
abstract class CourseBase extends AppTest {
    /**
     * Every controller course built, in order. closePages destroys them, and course returns the
     * last one added.
     */
    private final List<ActivityController<CourseActivity>> pages = new ArrayList<>();

    /** Closed pages leave EventBus (a static of this JVM), the last one's sticky event too. */
    @After
    public void closePages() {
        for (ActivityController<CourseActivity> page : pages) {
            // Pages a test already destroyed are skipped, so their lifecycle is not stepped again.
            if (!page.get().isDestroyed()) page.pause().stop().destroy();
        }
        EventBus.getDefault().removeAllStickyEvents();
    }

    protected static void login() {
        startAndLogIn();
        // Forgets the dialogs from start-up, so getLatestDialog in a test sees only the course
        // page's dialogs.
        ShadowDialog.reset();
    }

    /** The course page of the command's params, e.g. "no=c104". */
    protected ActivityController<CourseActivity> course(String params) {
        // Running the command starts the page. nextIntent then takes that intent, so the page is
        // built with the extras the command set.
        Pdu.cmd.run(RuntimeEnvironment.getApplication(), "openUnit://course?" + params);
        pages.add(Robolectric.buildActivity(CourseActivity.class, nextIntent()).setup());
        return pages.get(pages.size() - 1);
    }

    /** The page's catalogue (CourseLogFragment) view. */
    protected static View catalogue(CourseActivity page) {
        return page.getAdapter().getCourseLogFragment().requireView();
    }

    /** Row i of a list, laid out. */
    protected static View row(RecyclerView list, int i) {
        // Measures and lays out at 720 by 4000 px so the layout manager binds rows. Without
        // layout, findViewByPosition returns null, as it also does for a row below 4000 px.
        list.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.getLayoutManager().findViewByPosition(i);
    }

    protected static Bitmap icon(ImageView view) {
        // Holds only for a BitmapDrawable; any other drawable throws ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    protected static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    protected static void click(View root, String text) {
        View v = withText(root, text);
        // Fails with the texts that were there, to show what the view offered instead.
        if (v == null) throw new AssertionError(text + " not in " + texts(root));
        v.performClick();
    }

    protected static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    protected static View screen(Activity page) {
        return page.getWindow().getDecorView();
    }

    protected static Intent nextIntent() {
        // Takes the next started intent without waiting, or gets null when none was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected boolean owns(String no) {
        // Throws if the server has no own list for the user. Unlike listed, this does not treat a
        // missing list as false.
        return ((JSONArray) server.at("users.1.own")).contains(no);
    }
}
