/*
 * Opens the progress list through the openUnit command and checks it after login. It shows one tab
 * per subject, keeps the chosen tab as a sticky SubjectSortEvent and restores it on reopen, and
 * refreshes the done counts when the page comes back to the front.
 */
package com.eldatia.shangshufang.app;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.eldatia.shangshufang.app.event.SubjectSortEvent;
import com.eldatia.shangshufang.app.units.progress.page.ProgressListActivity;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.net.liantigou.pdu.Pdu;

/** The progress list, a tab per subject. */
public class ProgressTest extends AppTest {

    /**
     * Runs the app's command, then builds the activity from the intent the command started, so the
     * page gets the same extras as in the app.
     */
    private ActivityController<ProgressListActivity> open() {
        Pdu.cmd.run(RuntimeEnvironment.getApplication(), "openUnit://question_set_list");
        return Robolectric.buildActivity(ProgressListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    }

    private static TabLayout tabs(ProgressListActivity page) {
        return page.findViewById(R.id.tabLayout);
    }

    @Test
    public void tabPerSubjectAndTheSavedTabComesBack() {
        startAndLogIn();
        // Clears sticky events so a tab chosen in an earlier test cannot preset this one.
        EventBus.getDefault().removeAllStickyEvents();
        ActivityController<ProgressListActivity> first = open();
        ProgressListActivity page = first.get();
        assertEquals(asList("做题进度"), texts(page.findViewById(R.id.titleBar)));
        assertEquals(2, tabs(page).getTabCount());
        assertEquals(asList("行测", "申论"), texts(tabs(page)));
        assertEquals(0, tabs(page).getSelectedTabPosition());
        View pager = page.findViewById(R.id.viewPager);
        // Each row reads "name  done/total".
        await(() -> texts(pager).contains("言语理解与表达  3/20"));

        tabs(page).getTabAt(1).select();
        assertNotNull(EventBus.getDefault().getStickyEvent(SubjectSortEvent.class));
        await(() -> texts(pager).contains("归纳概括  0/10"));
        // The first page is destroyed before reopening, so the second page's tab can only come
        // from what was saved.
        first.pause().stop().destroy();

        ProgressListActivity again = open().get();
        assertEquals(1, tabs(again).getSelectedTabPosition());
    }

    @Test
    public void comingBackRefreshesTheLists() {
        startAndLogIn();
        ActivityController<ProgressListActivity> controller = open();
        View pager = controller.get().findViewById(R.id.viewPager);
        await(() -> texts(pager).contains("言语理解与表达  3/20"));

        // Only pause and stop here, so the later restart runs the return path and does not create
        // a new page.
        controller.pause().stop();
        // Meanwhile the user answers more questions (1 twice, 21 is not in the set of 20).
        server.state().getJSONObject("users").getJSONObject("1").getJSONObject("done")
                .put("xc_yy", JSONArray.parseArray("[1, 2, 3, 4, 5, 1, 21]"));
        controller.restart().start().resume();
        // Counted distinctly and only within the set, the ids [1, 2, 3, 4, 5, 1, 21] give 5.
        await(() -> texts(pager).contains("言语理解与表达  5/20"));
    }
}
