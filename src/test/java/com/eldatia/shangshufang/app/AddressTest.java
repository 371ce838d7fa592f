package com.eldatia.shangshufang.app;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.eldatia.shangshufang.app.model.AddressBean;
import com.eldatia.shangshufang.app.units.address.page.AddAddressActivity;
import com.eldatia.shangshufang.app.units.address.page.AddressListActivity;
import com.eldatia.shangshufang.app.utils.RouteHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.net.liantigou.pdu.Pdu;

/** The address list (empty page, add and edit, choose mode). */
public class AddressTest extends AppTest {

    private AddressListActivity open(String command) {
        Pdu.cmd.run(RuntimeEnvironment.getApplication(), command);
        return next(AddressListActivity.class);
    }

    private static RecyclerView list(Activity page) {
        return page.findViewById(R.id.recyclerView);
    }

    /** Fills the form (name, phone, region, detail), saves, and hands the page's result back to the list. */
    private static void save(AddressListActivity page, AddAddressActivity form, Intent request, String... values) {
        // values must supply at least four strings, in the same order as these field ids.
        int[] ids = {R.id.et_name, R.id.et_phone, R.id.et_region, R.id.et_detail};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(values[i]);
        }
        form.findViewById(R.id.btn_save).performClick();
        await(form::isFinishing);
        // The form's result code and the original request intent are passed to the list through
        // its shadow, so the list reacts as it would on return from the form.
        shadowOf(page).receiveResult(request, shadowOf(form).getResultCode(), null);
    }

    @Test
    public void noAddressesShowsTheEmptyPage() {
        startAndLogIn();
        AddressListActivity page = open("openUnit://address");
        assertTrue(texts(page.getWindow().getDecorView()).contains("暂无收货地址"));
    }

    @Test
    public void addThenEdit() {
        startAndLogIn();
        AddressListActivity page = open("openUnit://address");
        assertEquals(asList("收货地址", "新增"), texts(page.findViewById(R.id.titleBar)));
        withText(page.findViewById(R.id.titleBar), "新增").performClick();
        // The started intent is kept now because save later hands it back to the list as the
        // request.
        Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
        AddAddressActivity form = next(AddAddressActivity.class);
        ((EditText) form.findViewById(R.id.et_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13900000000");
        form.findViewById(R.id.btn_save).performClick();
        // Saving with only a name and phone shows an alert asking for the detail, and the form
        // stays open.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("请填写详细地址", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(form.isFinishing());

        save(page, form, request, "张三", "13900000000", "北京市朝阳区", "建国路1号");
        // Each row renders name and phone joined by two spaces, then region and detail joined by
        // one space, then the edit button.
        await(() -> texts(list(page)).equals(asList("张三  13900000000", "北京市朝阳区 建国路1号", "编辑")));

        list(page).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_edit).performClick();
        request = shadowOf(page).getNextStartedActivityForResult().intent;
        form = next(AddAddressActivity.class);
        assertEquals("建国路1号", ((EditText) form.findViewById(R.id.et_detail)).getText().toString());
        save(page, form, request, "张三", "13900000000", "北京市朝阳区", "建国路2号");
        await(() -> texts(list(page)).equals(asList("张三  13900000000", "北京市朝阳区 建国路2号", "编辑")));
        // The server still holds a single address for user 1, so the edit updated the existing
        // entry instead of adding a new one.
        assertEquals(1, server.state().getJSONObject("users").getJSONObject("1").getJSONArray("addresses").size());

        // Outside choose mode a tap on the row does nothing.
        list(page).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(page.isFinishing());
    }

    @Test
    public void chooseModeReturnsTheTappedAddress() {
        // The address is seeded in server state before login so that the list loads it.
        server.state().getJSONObject("users").getJSONObject("1").put("addresses", JSONArray.parseArray(
                "[{\"id\":\"1\",\"name\":\"李四\",\"phone\":\"13700000000\",\"region\":\"上海市\",\"detail\":\"南京路2号\"}]"));
        startAndLogIn();
        // The list is opened through its choose entry point, with a plainly set-up Activity as the
        // RouteHelper host.
        AddressListActivity.Companion.choose(new RouteHelper(Robolectric.buildActivity(Activity.class).setup().get()), 7);
        AddressListActivity page = next(AddressListActivity.class);
        list(page).findViewHolderForAdapterPosition(0).itemView.performClick();
        // In choose mode, tapping a row finishes the list with RESULT_OK and puts the chosen
        // AddressBean in the address extra.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        AddressBean chosen = (AddressBean) shadowOf(page).getResultIntent().getSerializableExtra("address");
        assertEquals("南京路2号", chosen.detail);
    }
}
