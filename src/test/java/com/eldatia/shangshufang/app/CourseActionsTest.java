/*
 * Drives the course page's side actions for the logged-in demo user: favourites, coupon claims,
 * customer service by type, the class-group dialog after a payment, and video caching. Each test
 * checks the result on screen and in the stub server's data under users.1. Each page is opened
 * through CourseBase.course, which keeps its controller so it is destroyed after the test. Server
 * state is read with server.at paths, and the app's pool with Pdu.dp.
 */
package com.eldatia.shangshufang.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.eldatia.shangshufang.app.units.course.page.CourseActivity;
import com.eldatia.shangshufang.app.units.download.model.DownloadModule;
import com.eldatia.shangshufang.app.units.download.model.VCacheBean;
import com.eldatia.shangshufang.app.units.download.page.DownloadPrepareActivity;
import com.eldatia.shangshufang.app.units.user_transaction.page.TransactionActivity;
import com.eldatia.shangshufang.app.utils.theme.Theme;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import cn.net.liantigou.pdu.Pdu;

/** The course page's side actions. */
public class CourseActionsTest extends CourseBase {
    private boolean listed(String list, String no) {
        // A list the server has not created yet counts as not listing the number, instead of
        // throwing.
        JSONArray items = (JSONArray) server.at("users.1." + list);
        return items != null && items.contains(no);
    }

    @Test
    public void collectTogglesTheFavouriteAndItsIcon() {
        login();
        CourseActivity page = course("no=c104").get();
        ImageView collect = page.findViewById(R.id.iv_menu_right_1);
        collect.performClick();
        await(() -> listed("collect", "c104"));
        // Bitmap.sameAs compares pixels, so this holds for any bitmap instance that shows the
        // themed selected icon.
        await(() -> icon(collect).sameAs(Theme.instance().icon(R.drawable.ic_menu_collect_select)));
        collect.performClick();
        await(() -> icon(collect).sameAs(Theme.instance().icon(R.drawable.ic_menu_collect_normal)));
        assertFalse(listed("collect", "c104"));
    }

    @Test
    public void couponsAreClaimedUntilNoneIsLeft() {
        login();
        CourseActivity page = course("no=c104").get();
        click(screen(page), "领券");
        await(() -> ShadowDialog.getLatestDialog() != null);
        click(dialog(), "新人立减  ¥100  领取");
        // The claimed row stays in the open dialog, relabelled as claimed.
        await(() -> texts(dialog()).contains("新人立减  ¥100  已领取"));
        assertTrue(listed("coupons", "cp1"));
        Dialog first = ShadowDialog.getLatestDialog();
        click(screen(page), "领券");
        // The old dialog stays the latest until the page shows a new one, so the wait is on a
        // different object.
        await(() -> ShadowDialog.getLatestDialog() != first);
        // Only cp2 is offered now. The claimed cp1 is left out.
        assertEquals(Arrays.asList("领取优惠券", "满1000减200  ¥200  领取"), texts(dialog()));
        click(dialog(), "满1000减200  ¥200  领取");
        await(() -> listed("coupons", "cp2"));
        click(screen(page), "领券");
        // With both coupons claimed, the page shows an alert instead of a dialog.
        assertEquals("无可领取优惠券", alert());
    }

    @Test
    public void customerServiceFollowsItsTypeAndContent() {
        login();
        CourseActivity page = course("no=c104").get();
        View service = page.findViewById(R.id.ll_service);
        service.performClick();
        // With activity checks off, Robolectric records the QQ chat intent even though nothing
        // handles it. Turning the checks on makes the start fail, and the page reports that as the
        // alert below.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800800800&version=1", nextIntent().getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        service.performClick();
        assertEquals("未安装手Q或安装的版本不支持", alert());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // Each row is type, content and the expected alert. An empty content gives a not-open
        // message for types 1 to 3. Type 5 gets the not-set message even with content.
        for (String[] c : new String[][]{{"1", "", "客服qq尚未开通"}, {"2", "", "客服电话尚未开通"}, {"3", "", "客服链接尚未开通"}, {"5", "1", "客服未设置"}}) {
            service(page, c[0], c[1]);
            service.performClick();
            assertEquals(c[2], alert());
        }
        service(page, "2", "4008001234");
        service.performClick();
        Intent dial = nextIntent();
        assertEquals(Intent.ACTION_DIAL + " tel:4008001234", dial.getAction() + " " + dial.getDataString());
    }

    private static void service(CourseActivity page, String type, String content) {
        // The JSON is built by concatenation: type goes in unquoted as a number and content as a
        // quoted string, so content must not contain a quote. reload makes the page read the new
        // value.
        Pdu.dp.set("u.course.service", JSON.parseObject("{\"type\":" + type + ",\"content\":\"" + content + "\"}"));
        page.reload("");
    }

    @Test
    public void theClassGroupDialogOpensAfterAPayment() {
        ((JSONObject) server.at("pool.p.product.c104")).put("qq", JSON.parseObject("{\"type\":\"group\",\"android\":\"k104\"}"));
        login();
        ActivityController<CourseActivity> page = course("no=c104");
        click(screen(page.get()), "立即购买");
        TransactionActivity checkout = next(TransactionActivity.class);
        await(() -> checkout.findViewById(R.id.btn_action).isEnabled());
        // Alipay's result code 9000 means paid and 6001 a user cancel. The finally puts 6001 back
        // even if the click throws, so later tests do not start paid.
        PayTask.setAnswer("9000");
        try {
            checkout.findViewById(R.id.btn_action).performClick();
        } finally {
            PayTask.setAnswer("6001");
        }
        // The group dialog is awaited only after the course page goes through pause and resume, as
        // it would when the checkout closes.
        page.pause().resume();
        await(() -> ShadowDialog.getLatestDialog() != null);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checks on, the QQ group intent fails to resolve.
        click(dialog(), "加入班级群");
        assertEquals("未安装手Q或安装的版本不支持", alert());
    }

    @Test
    public void videoCacheDownloadsTheCheckedLessons() {
        login();
        CourseActivity page = course("no=c106").get();
        View cache = page.findViewById(R.id.btn_video_cache);
        await(() -> cache.getVisibility() == View.VISIBLE);
        cache.performClick();
        DownloadPrepareActivity prepare = next(DownloadPrepareActivity.class);
        await(() -> texts(screen(prepare)).contains("片段阅读"));
        assertEquals(Arrays.asList("视频缓存", "开班导学", "片段阅读", "开始缓存"), texts(screen(prepare)));
        // Robolectric reports no free space unless told.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1000, 1000, 1000);
        click(screen(prepare), "片段阅读");
        click(screen(prepare), "开始缓存");
        // Index 0 is the title, so the first lesson is row 1, at 0% right after the start.
        assertEquals("开班导学  缓存中 0%", texts(screen(prepare)).get(1));
        await(() -> {
            // Each poll moves the main looper's clock on 500 ms, so timed progress updates run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return texts(screen(prepare)).contains("开班导学  已缓存");
        });
        assertTrue(texts(screen(prepare)).contains("片段阅读"));
        List<DownloadEntity> done = DownloadModule.getInstance().getAllCompleteTask();
        // A single completed download; 片段阅读, clicked before the start, is not among them.
        assertEquals(1, done.size());
        // The lesson's details are stored as JSON in the download task's extend field.
        VCacheBean bean = JSON.parseObject(Aria.download(this).load(done.get(0).getId()).getExtendField(), VCacheBean.class);
        assertEquals("c106 v1 vod 开班导学", bean.productNo + " " + bean.no + " " + bean.type + " " + bean.name);
        // The folder ends with a separator, so cacheFolder + "0.ts" is the first segment's path,
        // and the playlist must point at it.
        assertTrue(bean.cacheFolder.endsWith(File.separator) && bean.m3u8.contains(bean.cacheFolder + "0.ts"));
        assertEquals(32768, new File(bean.cacheFolder + "0.ts").length());
    }
}
