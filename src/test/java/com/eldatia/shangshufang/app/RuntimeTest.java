/*
 * Checks Pdu runtime rules through a StartupFirstActivity. An openUnit query string becomes the
 * unit's JSON param and also string extras; the data pool merges deeply, reads dotted paths and
 * survives being rebuilt. An api failure goes to an alert for a plain ApiResult, or to onError for
 * an ApiErrorResult.
 */
package com.eldatia.shangshufang.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldatia.shangshufang.app.pdu.base.ApiErrorResult;
import com.eldatia.shangshufang.app.pdu.base.ApiResult;
import com.eldatia.shangshufang.app.pdu.base.BaseUnit;
import com.eldatia.shangshufang.app.units.startup_first.Startup_first;
import com.eldatia.shangshufang.app.units.startup_first.page.StartupFirstActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.net.liantigou.pdu.Pdu;

/** The runtime's rules: command params, the data pool, and how server failures reach the page. */
public class RuntimeTest extends AppTest {

    /**
     * Initialises Pdu every time before building a fresh page, so calling it after Pdu.dp is set
     * to null rebuilds the pool from storage.
     */
    private StartupFirstActivity page() {
        Pdu.init(RuntimeEnvironment.getApplication(), "a_1.0.0.2", "com.eldatia.shangshufang.app.units");
        return Robolectric.buildActivity(StartupFirstActivity.class).setup().get();
    }

    @Test
    public void openUnitPassesItsQueryAsParam() {
        StartupFirstActivity page = page();
        // Empties the queue of started activities, so only the commands below are counted.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Pdu.cmd.run(page, "");
        Pdu.cmd.run(page, null);
        // Query values may hold JSON and a URL with its own "?" and "&": the url value stays
        // whole.
        Pdu.cmd.run(page, "openUnit://startup_first?no=5&products=[{\"no\":\"a1\",\"count\":1}]"
                + "&url=http://h/page?wb_no=w9&share=yes");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StartupFirstActivity.class.getName(), intent.getComponent().getClassName());
        BaseUnit unit = intent.getParcelableExtra("unit");
        assertTrue(unit instanceof Startup_first);
        JSONObject param = JSON.parseObject(unit.param);
        assertEquals("5", param.getString("no"));
        assertEquals("a1", param.getJSONArray("products").getJSONObject(0).getString("no"));
        assertEquals("http://h/page?wb_no=w9&share=yes", param.getString("url"));
        // The params are also copied as string extras on the intent.
        assertEquals("5", intent.getStringExtra("no"));
        // The empty and null commands started nothing, so the only activity came from the openUnit
        // command.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void poolMergesDeepRemovesNullsAndPersists() {
        page();
        Pdu.dp.set("l.location.province", "北京市");
        Pdu.dp.merge(JSON.parseObject("{\"c\":{\"a\":{\"x\":1,\"y\":2}}}"));
        Pdu.dp.merge(JSON.parseObject("{\"c\":{\"a\":{\"y\":null,\"z\":[3]}}}"));
        // The merge is deep: the second merge keeps x, removes y because it is null, and adds z.
        // Reading an object path gives its JSON text.
        assertEquals("{\"x\":1,\"z\":[3]}", Pdu.dp.get("c.a"));
        // An array index works as a path segment.
        assertEquals("3", Pdu.dp.get("c.a.z.0"));
        // A missing path reads as the empty string, not null.
        assertEquals("", Pdu.dp.get("c.missing.path"));

        // Nulling the pool makes the next page() reload it; both the set value and the merged
        // value come back.
        Pdu.dp = null;
        page();
        assertEquals("北京市", Pdu.dp.get("l.location.province"));
        assertEquals("1", Pdu.dp.get("c.a.x"));
    }

    @Test
    public void failuresGoToTheAlertOrToOnError() {
        // An unreachable server makes the first load fail, which shows the reload button.
        System.setProperty("app.server", "http://127.0.0.1:9/");
        StartupFirstActivity page = page();
        await(() -> page.findViewById(R.id.btn_reload).isShown());
        ShadowAlertDialog.reset();
        // Later calls go to the test server, where the api path does not exist.
        System.setProperty("app.server", server.url());
        String[] seen = new String[2];
        // A plain ApiResult gets no failure call: the message goes to the alert and seen[0] stays
        // null.
        page.doApi("no/such/api", "{}", (ApiResult) result -> seen[0] = result);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("接口不存在", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        page.doApi("no/such/api", new ApiErrorResult() {
            @Override
            public void onSuccess(String response) {
                seen[0] = response;
            }

            @Override
            public void onError(String message) {
                seen[1] = message;
            }
        });
        await(() -> seen[1] != null);
        assertEquals("接口不存在", seen[1]);
        assertEquals(null, seen[0]);
    }
}
