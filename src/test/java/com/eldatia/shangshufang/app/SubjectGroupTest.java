/*
 * Opens the subject-group page after login. Tapping a child group saves its key on the server user
 * and in the pool, posts a sticky SubjectGroupEvent and finishes the page. The area picker is
 * opened for result: a cancel changes nothing, an area with several groups only lists them, and an
 * area with one group is submitted at once.
 */
package com.eldatia.shangshufang.app;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eldatia.shangshufang.app.event.SubjectGroupEvent;
import com.eldatia.shangshufang.app.units.subjectgroup.page.AreaActivity;
import com.eldatia.shangshufang.app.units.subjectgroup.page.SubjectGroupActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.net.liantigou.pdu.Pdu;

/** Choosing the subject group, and the area picker. */
public class SubjectGroupTest extends AppTest {
    private SubjectGroupActivity page;

    private void open() {
        startAndLogIn();
        // Clears sticky events so a SubjectGroupEvent left by another test cannot pass the
        // assertions.
        EventBus.getDefault().removeAllStickyEvents();
        Pdu.cmd.run(RuntimeEnvironment.getApplication(), "openUnit://subjectgroup");
        page = next(SubjectGroupActivity.class);
    }

    /**
     * The logged-in user's record in the server state, whose key is "1".
     */
    private JSONObject user() {
        return server.state().getJSONObject("users").getJSONObject("1");
    }

    private String area() {
        return ((TextView) page.findViewById(R.id.tv_address)).getText().toString();
    }

    private View list() {
        return page.findViewById(R.id.recyclerView);
    }

    /** Opens the picker from the area label and answers with a tap on the area named name, or with cancel when null. */
    private void pick(String name) {
        page.findViewById(R.id.tv_address).performClick();
        // The request intent is kept so the picker's result can be handed back against it.
        Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
        AreaActivity picker = next(AreaActivity.class);
        // The picker opens showing the page's current area.
        assertEquals(area(), ((TextView) picker.findViewById(R.id.btn_area)).getText().toString());
        if (name == null) {
            shadowOf(page).receiveResult(request, Activity.RESULT_CANCELED, null);
            return;
        }
        assertEquals(asList("北京", "上海", "广东"), texts(picker.findViewById(R.id.recyclerView)));
        withText(picker.findViewById(R.id.recyclerView), name).performClick();
        assertTrue(picker.isFinishing());
        // The picker's own result code and intent are passed to the page by hand.
        shadowOf(page).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void tappingAChildSubmitsItAndCloses() {
        open();
        assertEquals("北京", area());
        assertEquals(asList("公务员", "国考", "北京市考", "事业单位", "综合知识"), texts(list()));
        withText(list(), "北京市考").performClick();
        await(page::isFinishing);
        // The key reaches both the server user and the pool's c.user.sg_key.
        assertEquals("bj_gwy_sk", user().getString("sg_key"));
        assertEquals("bj_gwy_sk", Pdu.dp.get("c.user.sg_key"));
        assertNotNull(EventBus.getDefault().getStickyEvent(SubjectGroupEvent.class));
    }

    @Test
    public void areaPickerCancelSeveralGroupsAndOneGroup() {
        open();
        pick(null);
        assertEquals("北京", area());
        assertTrue(texts(list()).contains("国考"));

        // Several groups: the list shows them and nothing is submitted until a child is tapped.
        pick("广东");
        assertEquals("广东", area());
        await(() -> texts(list()).equals(asList("公务员", "广东省考", "选调生", "教师招聘", "教育基础")));
        assertFalse(page.isFinishing());
        // The server user still has the earlier area, because nothing was submitted.
        assertEquals("北京市", user().getString("area"));

        // One group: submitted at once.
        pick("上海");
        await(page::isFinishing);
        assertEquals("sh_gwy_sk", user().getString("sg_key"));
        assertEquals("上海市", user().getString("area"));
        assertNotNull(EventBus.getDefault().getStickyEvent(SubjectGroupEvent.class));
    }
}
