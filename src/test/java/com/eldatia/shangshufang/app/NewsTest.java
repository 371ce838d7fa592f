/*
 * Tests the news tabs on the home page: category tabs, child tags, paging, pull-to-refresh,
 * opening an item, the error and empty pages, and replies that arrive after the lists have been
 * removed. home() signs the demo user in through the API, starts the app and returns once the
 * first tab has loaded. Whether the server can be reached is switched with the app.server
 * property. settle() advances the main looper clock while polling, which the refresh layout's
 * animations need before they report RefreshState.None.
 */
package com.eldatia.shangshufang.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.eldatia.shangshufang.app.units.course_list.page.CourseListActivity;
import com.eldatia.shangshufang.app.units.news.page.NewsItemFragment;
import com.eldatia.shangshufang.app.widget.loadsir.TimeoutCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import cn.net.liantigou.pdu.Pdu;
import cn.net.liantigou.pdu.api.Api;
import cn.net.liantigou.pdu.api.ApiCallBack;

/** The news tabs of the home page (course_list). */
public class NewsTest extends AppTest {

    @Test
    public void tagsPagingRefreshAndItem() throws Exception {
        CourseListActivity home = home(true);
        assertEquals(Arrays.asList("考试动态", "备考指南", "政策解读"), texts(home.findViewById(R.id.tabLayout)));
        NewsItemFragment exams = tab(home, 0);
        View view = exams.requireView();
        // The exams category has two child tags, and the first one starts checked.
        assertEquals(Arrays.asList("国考", "省考"), texts(view.findViewById(R.id.labels_tag)));
        assertTrue(exams.getTags().get(0).checked);

        // 7 items in pages of 5: load-more adds 2, then the empty page 3 ends it.
        SmartRefreshLayout refresh = view.findViewById(R.id.refreshLayout);
        assertTrue(refresh.autoLoadMore());
        // Waits both for the count to reach 7 and for the layout to return to idle before the next
        // load-more is requested.
        settle(() -> exams.getAdapter().getCount() == 7 && refresh.getState() == RefreshState.None);
        assertTrue(refresh.autoLoadMore());
        settle(() -> refresh.getState() == RefreshState.None);
        assertEquals(7, exams.getAdapter().getCount());
        assertFalse("no more pages", refresh.autoLoadMore());
        // A refresh reloads page 1 only, so the list drops from 7 back to 5.
        assertTrue(refresh.autoRefresh());
        settle(() -> exams.getAdapter().getCount() == 5 && refresh.getState() == RefreshState.None);

        ((ViewGroup) view.findViewById(R.id.labels_tag)).getChildAt(1).performClick();
        settle(() -> exams.getAdapter().getCount() == 1);
        assertFalse(exams.getTags().get(0).checked);
        assertTrue(exams.getTags().get(1).checked);
        RecyclerView list = view.findViewById(R.id.recyclerView);
        // Each row shows its title and its date.
        assertEquals(Arrays.asList("北京市考公告发布", "2024-10-20"), texts(list));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent web = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String url = web.getStringExtra("url");
        assertEquals(server.url() + "page/news8", url);
        try (InputStream page = new URL(url).openStream()) {
            // The "\\A" delimiter reads the whole stream as one token; the served page must
            // contain the headline's text.
            assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("北京市考11月报名"));
        }

        // A category without children: no tags, its own items.
        NewsItemFragment guide = tab(home, 1);
        assertEquals(View.GONE, guide.requireView().findViewById(R.id.labels_tag).getVisibility());
        assertEquals(2, guide.getAdapter().getCount());
    }

    @Test
    public void errorOnPageOneRetryAndEmpty() {
        CourseListActivity home = home(false);
        NewsItemFragment policy = tab(home, 2);
        // This tab was first loaded while the server was unreachable, so it shows the error page.
        assertTrue(texts(policy.requireView()).contains("网络请求失败"));
        System.setProperty("app.server", server.url());
        policy.requireView().findViewById(R.id.timeOut_button).performClick();
        // With the real server back, retrying loads this category, which is empty.
        settle(() -> texts(policy.requireView()).contains("暂无资讯"));
    }

    @Test
    public void repliesThatComeAfterTheListHasGoneAreDropped() {
        CourseListActivity home = home(true);
        NewsItemFragment exams = tab(home, 0);
        NewsItemFragment guide = tab(home, 1);
        // The exams list is cleared and reloaded while the server can be reached; the guide list
        // reloads against the unreachable address.
        exams.getAdapter().clear();
        exams.constructUnitData();
        System.setProperty("app.server", "http://127.0.0.1:9/");
        guide.constructUnitData();
        // Both fragments are removed at once with commitNow, before either reply comes back.
        home.getSupportFragmentManager().beginTransaction().remove(exams).remove(guide).commitNow();
        // The exams adapter still ends with 5 items and the guide page ends on the timeout
        // callback.
        settle(() -> exams.getAdapter().getCount() == 5 && guide.loadService.getCurrentCallback() == TimeoutCallback.class);
    }

    /** Logs the demo user in and starts the app, which ends on the home page; waits for the first tab. */
    private CourseListActivity home(boolean reachable) {
        Application app = RuntimeEnvironment.getApplication();
        // The data pool must be set up before Api.post and the Pdu.dp reads below.
        Pdu.init(app, "a_1.0.0.2", app.getPackageName() + ".units");
        // Signs the demo user in through the API rather than the login page; both callbacks are
        // empty, and the wait on the token below is what shows the login went through.
        Api.post(app, "portal/login", "{\"mobile\":\"13800000000\",\"password\":\"123456\"}", new ApiCallBack() {
            @Override
            public void onError(String failedResult) {
            }

            @Override
            public void onResponse(String successResult, boolean dpIsUpdated) {
            }
        });
        await(() -> !Pdu.dp.get("c.user.token").isEmpty());
        startUp();
        // Set after startUp, so start-up itself still reaches the server and only later loads
        // fail.
        if (!reachable) {
            System.setProperty("app.server", "http://127.0.0.1:9/");
        }
        CourseListActivity home = next(CourseListActivity.class);
        tab(home, 0);
        return home;
    }

    /** Selects the tab and waits until its first load has ended. */
    private static NewsItemFragment tab(CourseListActivity home, int position) {
        // Switches tabs without animation so the fragment's view is created at once.
        home.<ViewPager>findViewById(R.id.viewPager).setCurrentItem(position, false);
        NewsItemFragment tab = (NewsItemFragment) home.getAdapter().getItem(position);
        // Waits for the view and then either some items or a load-service page such as the error
        // or empty page, so a failed or empty first load also counts as ended.
        settle(() -> tab.getView() != null && (tab.getAdapter().getCount() > 0 || tab.loadService.getCurrentCallback() != null));
        return tab;
    }

    /** Waits with the clock running, for the refresh layout's animations. */
    private static void settle(BooleanSupplier done) {
        await(() -> {
            // Each poll moves the main looper clock on 100 ms before checking.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }
}
