/*
 * Drives the course page through Robolectric against a stub server, with one test per way of
 * owning a course: a paid purchase, a free claim, a share unlock, an identity claim and a group
 * buy, plus what owned courses and guests see. Each test changes server state first if it needs
 * to, signs in, opens the page from its query string, and then reads views and dialogs. Ownership
 * is checked on the server with owns(), not only on screen. Server edits are made before login()
 * or before the page is built, so the page's first load already sees them.
 */
package com.eldatia.shangshufang.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eldatia.shangshufang.app.units.course.page.CourseActivity;
import com.eldatia.shangshufang.app.units.identity.page.IdentityActivity;
import com.eldatia.shangshufang.app.units.portal.page.LoginActivity;
import com.eldatia.shangshufang.app.units.user_transaction.page.ProductMixedSuccessActivity;
import com.eldatia.shangshufang.app.units.user_transaction.page.TransactionActivity;
import com.eldatia.shangshufang.app.utils.theme.Theme;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.net.liantigou.pdu.Pdu;

/** The course page and each way of owning a course. */
public class CourseTest extends CourseBase {
    /**
     * Reads the pager adapter's titles in position order so a whole tab row can be compared in one
     * assertion; for example, the paid course gives four titles and the free one three.
     */
    private static List<String> tabs(CourseActivity page) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < page.getAdapter().getCount(); i++) titles.add(page.getAdapter().getPageTitle(i).toString());
        return titles;
    }

    /**
     * An owned page shows linear_own and hides linear_bottom, the reverse of what the guest sees
     * in ownershipAndFavouritesAreTheSignedInUsers, so both halves are checked rather than just
     * one view appearing.
     */
    private static void awaitOwned(CourseActivity page) {
        await(() -> page.findViewById(R.id.linear_own).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.linear_bottom).getVisibility());
    }

    @Test
    public void paidCourseShowsPriceCasesTabsAndBuyingEndsUnpaid() {
        login();
        CourseActivity page = course("no=c104").get();
        // The fourth title keeps its leading space, and the comparison is exact.
        assertEquals(Arrays.asList("课程介绍", "购买须知", "课程", " 老师"), tabs(page));
        // The screen's first text is skipped, and the next five are matched in order: badge,
        // title, buyers, sale price and original price.
        assertEquals(Arrays.asList("精品", "公务员笔试系统班", "128人已购买", "1980", "2980"), texts(screen(page)).subList(1, 6));
        int flags = ((TextView) page.findViewById(R.id.tv_amount_original)).getPaint().getFlags();
        // Both paint bits must be set: the original price is struck through and still
        // anti-aliased.
        assertTrue((flags & Paint.STRIKE_THRU_TEXT_FLAG) != 0 && (flags & Paint.ANTI_ALIAS_FLAG) != 0);
        // Only the prefix is checked, because the remaining time changes while the test runs.
        assertTrue(text(page, R.id.timeRunTextView).startsWith("距结束"));
        assertEquals("有效期365天", text(page, R.id.tv_time));
        // Picking a case from the dialog replaces both lines: 1980 with "有效期365天" becomes 4980
        // with a fixed end date.
        page.findViewById(R.id.img_case).performClick();
        click(dialog(), "协议班  ¥4980");
        assertEquals("4980", text(page, R.id.tv_pay_amount));
        assertEquals("有效期至2026-12-31", text(page, R.id.tv_time));

        click(screen(page), "立即购买");
        TransactionActivity checkout = next(TransactionActivity.class);
        await(() -> texts(screen(checkout)).contains("合计 ¥4980"));
        assertTrue(texts(screen(checkout)).contains("公务员笔试系统班（协议班）×1  ¥4980"));
        // Paying at checkout ends with the alert below, and the server still does not list c104 as
        // owned.
        checkout.findViewById(R.id.btn_action).performClick();
        assertEquals("支付未完成", alert());
        assertFalse(owns("c104"));
    }

    @Test
    public void freeCourseIsAddedThenTheCourseTabAndTheClassGroup() {
        login();
        CourseActivity page = course("no=c101").get();
        // A free course shows "免费" as its price, hides the case picker and has no purchase-notes
        // tab, so there are three tabs instead of four.
        assertEquals("免费", text(page, R.id.tv_amount));
        assertEquals(View.GONE, page.findViewById(R.id.ll_case).getVisibility());
        assertEquals(Arrays.asList("课程介绍", "课程", " 老师"), tabs(page));
        RecyclerView rows = catalogue(page).findViewById(R.id.recyclerView);
        // Waits for the catalogue's four rows before claiming, so rows 2 and 3 exist for the
        // checks further down.
        await(() -> rows.getAdapter().getItemCount() == 4);
        click(screen(page), "免费领取");
        awaitOwned(page);
        assertTrue(owns("c101"));
        // After a claim, the pager moves to index 1, the "课程" tab.
        assertEquals(1, page.<androidx.viewpager.widget.ViewPager>findViewById(R.id.viewPager).getCurrentItem());
        assertTrue(texts(dialog()).contains("加入班级群，与老师同学一起学习"));
        click(dialog(), "加入班级群");
        // The group button's link must end with k101, the free course's group key.
        assertTrue(nextIntent().getDataString().matches("mqqopensdkapi://bizAgent/qm/qr\\?url=.*k101"));

        // The open catalogue is unlocked: its ebook opens its file.
        assertEquals(View.GONE, row(rows, 2).findViewById(R.id.lock_background).getVisibility());
        // Row 3 holds a nested ListView; building its child at position 3 straight from the
        // adapter reaches the ebook entry without scrolling.
        ListView children = row(rows, 3).findViewById(R.id.listView);
        children.getAdapter().getView(3, null, children).performClick();
        // The ebook opens through the same "path" extra that EbookTest passes when it opens the
        // reader.
        assertTrue(nextIntent().getStringExtra("path").endsWith("ebook/sample.pdf"));
    }

    @Test
    public void ownershipAndFavouritesAreTheSignedInUsers() {
        // Edits the state of user "1", the demo user, before login() so the page's first load
        // already sees c104 as owned and collected.
        JSONObject demo = server.state().getJSONObject("users").getJSONObject("1");
        demo.getJSONArray("own").add("c104");
        demo.put("collect", new JSONArray(Collections.singletonList("c104")));
        login();
        CourseActivity mine = course("no=c104").get();
        awaitOwned(mine);
        ImageView collect = mine.findViewById(R.id.iv_menu_right_1);
        // The collect icon is compared with the themed selected icon using sameAs, so a different
        // drawable fails.
        assertTrue(Theme.instance().icon(R.drawable.ic_menu_collect_select).sameAs(icon(collect)));

        // Returns to the portal and continues as a guest.
        Pdu.cmd.run(RuntimeEnvironment.getApplication(), "openUnit://portal");
        LoginActivity portal = next(LoginActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // its location permission request
        portal.findViewById(R.id.tv_tour).performClick();
        awaitCommand(server.state().getString("home"));
        // The demo user owns c106, as the last two tests show, yet a guest gets the buy bar for it
        // and no owned bar.
        CourseActivity guest = course("no=c106").get();
        await(() -> guest.findViewById(R.id.linear_bottom).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, guest.findViewById(R.id.linear_own).getVisibility());
    }

    @Test
    public void shareCourseIsUnlockedBySharingNotByCancelling() {
        login();
        CourseActivity page = course("no=c102").get();
        // Makes the share end as cancelled; the finally block clears it so a failed assertion
        // cannot leave later shares cancelled.
        System.setProperty("umeng.share", "cancel");
        try {
            click(screen(page), "分享解锁");
            click(dialog(), "微信好友");
            assertEquals("分享已取消", alert());
            assertFalse(owns("c102"));
        } finally {
            System.clearProperty("umeng.share");
        }
        // A share that goes through, here to the other target, does unlock c102.
        click(screen(page), "分享解锁");
        click(dialog(), "朋友圈");
        awaitOwned(page);
        assertTrue(owns("c102"));
        click(dialog(), "联系班主任");
        // After unlocking, the dialog's contact button opens a chat link with a fixed number.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001&version=1", nextIntent().getDataString());
    }

    @Test
    public void identityCourseFirstNeedsTheIdentity() {
        login();
        CourseActivity page = course("no=c103").get();
        // The first claim only leads to the identity page; claiming there grants product c108 and
        // closes that page, while c103 stays unowned.
        click(screen(page), "学员免费领取");
        IdentityActivity identity = next(IdentityActivity.class);
        assertEquals(Arrays.asList("学员身份", "学员身份", "免费", "免费领取"), texts(screen(identity)));
        click(screen(identity), "免费领取");
        await(identity::isFinishing);
        assertTrue(owns("c108"));

        // Entered from the identity, its courses open as owned; the add button adds it for good.
        awaitOwned(course("no=c103&jump=identity").get());
        assertFalse(owns("c103"));
        // Back on the first page, the same button now grants c103 on the server.
        click(screen(page), "学员免费领取");
        awaitOwned(page);
        assertTrue(owns("c103"));
    }

    @Test
    public void groupBuyListsGroupsJoinsOneAndShowsMyGroup() {
        ((JSONObject) server.at("pool.p.product.c105")).getJSONArray("case_list").getJSONObject(0).put("people", 12);
        login();
        CourseActivity page = course("no=c105").get();
        RecyclerView groups = page.findViewById(R.id.recycler_mixed);
        await(() -> groups.getAdapter().getItemCount() == 2);
        assertEquals("299拼团", text(page, R.id.tv_amount));
        // The user is in no group yet, so the "my group" button is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.btn_my_mixed).getVisibility());
        View first = row(groups, 0);
        Spanned tips = (Spanned) ((TextView) first.findViewById(R.id.tv_tips)).getText();
        ForegroundColorSpan count = tips.getSpans(0, tips.length(), ForegroundColorSpan.class)[0];
        // In "还差11人拼成", characters 2 to 4 (end exclusive) are "11", so the colour span covers
        // exactly the missing count.
        assertEquals("还差11人拼成 2-4", tips + " " + tips.getSpanStart(count) + "-" + tips.getSpanEnd(count));
        first.findViewById(R.id.btn_confirm).performClick();
        TransactionActivity join = next(TransactionActivity.class);
        await(() -> texts(screen(join)).contains("参与拼团：g1"));

        // A group key in the command goes straight to checkout.
        course("no=c105&mixedKey=g2");
        // The checkout started by mixedKey arrives asynchronously, so the test waits for a started
        // activity before calling next().
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        TransactionActivity direct = next(TransactionActivity.class);
        await(() -> texts(screen(direct)).contains("参与拼团：g2"));

        ((JSONObject) server.at("mixed")).getJSONArray("c105").getJSONObject(1).getJSONArray("members").add("1");
        CourseActivity member = course("no=c105").get();
        await(() -> member.findViewById(R.id.btn_my_mixed).getVisibility() == View.VISIBLE);
        // Once the user is a member, the join button on row 0 is hidden.
        assertEquals(View.GONE, row(member.findViewById(R.id.recycler_mixed), 0).findViewById(R.id.btn_confirm).getVisibility());
        // When the user is in a group, btn_course_add leads to that group's own page rather than
        // to checkout.
        member.findViewById(R.id.btn_course_add).performClick();
        ProductMixedSuccessActivity mine = next(ProductMixedSuccessActivity.class);
        await(() -> texts(screen(mine)).contains("团长：小李"));
        assertTrue(texts(screen(mine)).contains("已有3人，还差9人拼成"));
    }

    @Test
    public void leavingACourseUnpaidOffersTheNextCourseNoGroup() throws InterruptedException {
        login();
        // Opens c101 and closes it without claiming it.
        course("no=c101").pause().stop().destroy();
        CourseActivity next = course("no=c106").get();
        awaitOwned(next);
        Thread.sleep(1000); // past the group dialog's delay after a payment
        // Runs whatever is queued on the main looper, so a dialog posted on the way would be
        // showing by now; none is.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void ownedCourseShowsTheCatalogueFirstAndTheClassGroupUnknownGoesBack() {
        login();
        CourseActivity page = course("no=c106").get();
        awaitOwned(page);
        // For an owned course, the catalogue tab comes first.
        assertEquals("课程", tabs(page).get(0));
        assertEquals(View.GONE, page.findViewById(R.id.ll_case).getVisibility());
        assertEquals("班级群", text(page, R.id.tv_join_qq));
        page.findViewById(R.id.btn_join_qq).performClick();
        click(dialog(), "加入班级群");
        // The group link ends with k106, this course's group key.
        assertTrue(nextIntent().getDataString().endsWith("k106"));

        // An unknown course number finishes the page at once.
        assertTrue(course("no=c999").get().isFinishing());
    }
}
