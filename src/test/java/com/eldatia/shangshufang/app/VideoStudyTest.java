package com.eldatia.shangshufang.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.orm.DbEntity;
import com.dl7.player.media.IjkPlayerView;
import com.eldatia.shangshufang.app.model.ProductSourceBean;
import com.eldatia.shangshufang.app.units.download.model.DownloadModule;
import com.eldatia.shangshufang.app.units.study.page.VideoStudyActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import cn.net.liantigou.pdu.Pdu;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** A lesson opened from the catalogue plays from the saved position and records the watch progress. */
public class VideoStudyTest extends AppTest {
    /**
     * Shared by both Rx hooks, so every timer the page starts on those schedulers moves only when
     * the test advances it.
     */
    private final TestScheduler timer = new TestScheduler();

    @Before
    public void timers() {
        // Set before each test, so schedulers requested while the page starts are already the test
        // one.
        RxJavaHooks.setOnComputationScheduler(s -> timer);
        RxJavaHooks.setOnIOScheduler(s -> timer);
    }

    @After
    public void resetTimers() {
        // Resets the hooks, so later tests get real schedulers again.
        RxJavaHooks.reset();
    }

    @Test
    public void loadsTheLessonAndPlaysFromTheSavedPosition() {
        startAndLogIn();
        VideoStudyActivity page = open("v2", "vod", "c106");
        IjkPlayerView player = page.findViewById(R.id.player_view);
        assertEquals("片段阅读", player.getTitle());
        assertEquals(server.url() + "media/v2.m3u8", player.getSource());
        // The position is in milliseconds: the server's saved 125 s gives 125000.
        assertEquals(125000, player.getCurPosition());
        assertTrue(texts(page.findViewById(R.id.tv_name).getRootView()).contains("片段阅读"));
        assertEquals(Arrays.asList("目录", "课程介绍"), tabs(page));

        // The catalogue tab shows the cache button for a downloadable lesson; it offers this lesson.
        View cache = page.findViewById(R.id.btn_video_cache);
        await(() -> cache.getVisibility() == View.VISIBLE);
        cache.performClick();
        Intent prepare = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The cache command carries the product and the lesson: c106 and v2.
        assertEquals("c106 v2", prepare.getStringExtra("productNo") + " " + prepare.getStringExtra("checkId"));

        page.findViewById(R.id.tv_teacher).performClick();
        awaitCommand("openUnit://webview?url=" + server.url() + "page/teacher_t2");
    }

    @Test
    public void everyFiveSecondsOfPlayTheRecordHoldsThisLessonsSeconds() {
        startAndLogIn();
        IjkPlayerView player = open("v2", "vod", "c106").findViewById(R.id.player_view);
        player.performClick();
        play(5);
        // After 5 s of play, the record holds 125 + 5 = 130 seconds for v2.
        JSONObject record = Pdu.dp.getJsonObject("l.study.look_time.1");
        assertEquals("submit_look_time", record.getString("action"));
        JSONObject v2 = record.getJSONObject("datas").getJSONObject("v2");
        assertEquals("130 vod c106", v2.get("times") + " " + v2.get("type") + " " + v2.get("item_no"));

        // A call pauses, its end resumes.
        call(TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(player.isPlaying());
        // Play during the ring is not counted as user playback; ending the call resumes the
        // player.
        play(5);
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(player.isPlaying());
        // Paused by the user, it stays paused when a call ends.
        player.performClick();
        call(TelephonyManager.EXTRA_STATE_RINGING);
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(player.isPlaying());
        player.performClick();

        // Another lesson adds its entry beside this one's; this lesson reopens where the record left it, not at the server's 125 s.
        ((IjkPlayerView) open("v1", "vod", "c106").findViewById(R.id.player_view)).performClick();
        play(5);
        assertEquals(5, Pdu.dp.getJsonObject("l.study.look_time.1.datas.v1").getIntValue("times"));
        assertEquals(135, Pdu.dp.getJsonObject("l.study.look_time.1.datas.v2").getIntValue("times"));
        // The reopened lesson starts at the record's 135 s, which is 135000 ms.
        assertEquals(135000, ((IjkPlayerView) open("v2", "vod", "c106").findViewById(R.id.player_view)).getCurPosition());
    }

    @Test
    public void closingThePageHandsTheWatchedSecondsToTheServer() {
        startAndLogIn();
        study("v2", "vod", "c106");
        ActivityController<VideoStudyActivity> page = Robolectric.buildActivity(VideoStudyActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        IjkPlayerView player = page.get().findViewById(R.id.player_view);
        // Waits until the saved position is applied before playing.
        await(() -> player.getCurPosition() == 125000);
        player.performClick();
        play(5);
        // "‹" is the player's back control, tapped before the page closes.
        withText(player, "‹").performClick();
        page.pause().stop().destroy();
        // The server's study.process.1.v2 gets 125 + 5 = 130.
        await(() -> Integer.valueOf(130).equals(server.at("study.process.1.v2")));
        // Handed on, the record is gone here: the lesson reopens where the server has it.
        assertEquals("", Pdu.dp.get("l.study.look_time.1"));
        // With the record gone, the position comes from the server: 130 s gives 130000 ms.
        assertEquals(130000, ((IjkPlayerView) open("v2", "vod", "c106").findViewById(R.id.player_view)).getCurPosition());
    }

    @Test
    public void aCompletedDownloadPlaysFromTheCacheWithoutTheCacheButton() {
        startAndLogIn();
        cacheLesson();
        VideoStudyActivity page = open("v2", "vod", "c106");
        IjkPlayerView player = page.findViewById(R.id.player_view);
        assertTrue(player.isLocalVideo());
        // The playlist it plays lists both of the lesson's segments, each a whole local file.
        assertEquals(Arrays.asList(32768L, 32768L), Arrays.stream(read(player.getSource()).split("\\s+"))
                .filter(line -> !line.startsWith("#")).map(line -> new File(line).length()).collect(Collectors.toList()));
        assertEquals(125000, player.getCurPosition());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_cached).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.btn_video_cache).getVisibility());
        // Aria's database outlives the test.
        DbEntity.clean(DownloadEntity.class);
    }

    @Test
    public void offlineACachedLessonPlaysAndKeepsItsPositionHere() {
        startAndLogIn();
        cacheLesson();
        // Nothing listens there: the server is unreachable.
        System.setProperty("app.server", "http://127.0.0.1:9/");
        study("v2", "vod", "c106");
        IjkPlayerView player = next(VideoStudyActivity.class).findViewById(R.id.player_view);
        player.performClick();
        play(5);
        assertTrue(player.isLocalVideo() && player.isPlaying());
        assertEquals(5, Pdu.dp.getJsonObject("l.study.look_time.1.datas.v2").getIntValue("times"));
        DbEntity.clean(DownloadEntity.class);
    }

    /** The lesson v2 of product c106, downloaded. */
    private void cacheLesson() {
        // The lesson's fields match what the catalogue gives for v2, so the study page finds the
        // download.
        ProductSourceBean lesson = new ProductSourceBean();
        lesson.no = "v2";
        lesson.type = "vod";
        lesson.name = "片段阅读";
        lesson.url = server.url() + "media/v2.m3u8";
        // Registers StatFs figures for the files directory (1000 total, free and available
        // blocks), so space queries there return them.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1000, 1000, 1000);
        DownloadModule.getInstance().start("c106", lesson);
        // Waits until the task exists and reports complete.
        await(() -> DownloadModule.getInstance().task(lesson) != null && DownloadModule.getInstance().task(lesson).isComplete());
    }

    @Test
    public void aLessonTheUserCannotStudyShowsTheTimeoutPage() {
        startAndLogIn();
        // Unlike study(), this command uses product c104 with an empty live_status; the page shows
        // its failure text and sets no source.
        Pdu.cmd.run(RuntimeEnvironment.getApplication(), "openUnit://study?id=v2&type=vod&productType=course&productNo=c104&productItemNo=i104&live_status=");
        VideoStudyActivity page = next(VideoStudyActivity.class);
        await(() -> texts(page.findViewById(android.R.id.content)).contains("网络请求失败"));
        assertEquals(null, ((IjkPlayerView) page.findViewById(R.id.player_view)).getSource());
    }

    /** The catalogue's command for the lesson; the study page it starts is next. */
    static void study(String id, String type, String productNo) {
        // Clears earlier starts, so next() returns the page this command opens. The item number is
        // built from the product number: c106 gives i106.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Pdu.cmd.run(RuntimeEnvironment.getApplication(), "openUnit://study?id=" + id + "&type=" + type
                + "&productType=course&productNo=" + productNo + "&productItemNo=i" + productNo.substring(1) + "&live_status=1");
    }

    /** The study page as the catalogue opens it, once the lesson has loaded. */
    static VideoStudyActivity open(String id, String type, String productNo) {
        study(id, type, productNo);
        VideoStudyActivity page = next(VideoStudyActivity.class);
        // Tabs appear only once the lesson has loaded, so their presence is the signal to
        // continue.
        await(() -> ((TabLayout) page.findViewById(R.id.tabLayout)).getTabCount() > 0);
        return page;
    }

    static List<String> tabs(VideoStudyActivity page) {
        TabLayout tabs = page.findViewById(R.id.tabLayout);
        List<String> out = new ArrayList<>();
        // String.valueOf turns a tab with no text into "null", so the tab list never holds null.
        for (int i = 0; i < tabs.getTabCount(); i++) out.add(String.valueOf(tabs.getTabAt(i).getText()));
        return out;
    }

    private static String read(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Any read failure becomes an AssertionError, so the test fails on it.
            throw new AssertionError(e);
        }
    }

    private void play(int seconds) {
        // The main looper and the Rx timer are both advanced, so main-thread and scheduler timers
        // see the same seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        timer.advanceTimeBy(seconds, TimeUnit.SECONDS);
    }

    private static void call(String state) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        // Idling runs the broadcast's receivers before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
