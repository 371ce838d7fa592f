/*
 * Robolectric tests of three widgets, each built on a plain activity that is set up for the test.
 * The gauge is drawn onto a canvas that records the paint colour of each line instead of drawing
 * it. The player helper is wired to views made in the test and runs on a shadow media player whose
 * clip is registered up front, with the main looper idled by hand so that preparation and the
 * position updates happen. The load pages are registered with LoadSir around a text view, then
 * switched between timeout, empty and success.
 */
package com.eldatia.shangshufang.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldatia.shangshufang.app.widget.loadsir.EmptyCallback;
import com.eldatia.shangshufang.app.widget.loadsir.EmptyTransport;
import com.eldatia.shangshufang.app.widget.loadsir.TimeoutCallback;
import com.eldatia.shangshufang.app.widget.player.CardCustomProgress;
import com.eldatia.shangshufang.app.widget.player.MediaPlayerHelper;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The progress gauge, the audio player helper and the load pages. */
public class WidgetsTest extends AppTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own activity to use as the
     * views' context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void gaugeColoursTheTicksBelowTheProgress() {
        CardCustomProgress gauge = new CardCustomProgress(activity);
        gauge.setProgressColor(Color.GREEN);
        gauge.setProgress(50);
        // Gives the unattached view a 400 by 400 size so that draw() has bounds to lay its ticks
        // out in.
        gauge.layout(0, 0, 400, 400);
        List<Integer> ticks = new ArrayList<>();
        // Each drawLine call is one tick. At progress 50 of 41 ticks, indices 0 to 19 take the
        // progress colour and index 20 onward is grey #a3a3a3.
        gauge.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
                ticks.add(paint.getColor());
            }
        });
        assertEquals(41, ticks.size());
        assertEquals(20, ticks.stream().filter(c -> c == Color.GREEN).count());
        assertEquals(Color.GREEN, (int) ticks.get(19));
        assertEquals(Color.parseColor("#a3a3a3"), (int) ticks.get(20));
    }

    @Test
    public void playerPlaysPausesSkipsAndShowsTimes() {
        String url = "file:///audio/lesson.mp3";
        // A 75000 ms clip with no preparation delay, so 01:15 is shown as the duration and the
        // seek bar counts milliseconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(75000, 0));
        SeekBar seekBar = new SeekBar(activity);
        ImageView play = new ImageView(activity);
        ImageView back = new ImageView(activity);
        ImageView advance = new ImageView(activity);
        TextView position = new TextView(activity);
        TextView duration = new TextView(activity);
        MediaPlayerHelper helper = new MediaPlayerHelper(seekBar, play, back, advance, position, duration);

        helper.playUrl(url);
        // Preparation finishes on the main looper, so it must idle before the duration and the
        // paused state can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("prepared paused", helper.isPlaying() || helper.mediaPlayer.isPlaying());
        assertEquals("01:15", duration.getText().toString());
        assertEquals(75000, seekBar.getMax());

        // Each click on play toggles between playing and paused.
        play.performClick();
        assertTrue(helper.isPlaying() && helper.mediaPlayer.isPlaying());
        play.performClick();
        assertFalse(helper.mediaPlayer.isPlaying());
        play.performClick();
        assertTrue(helper.isPlaying());
        // From 0, advance, advance and back end at 15000, so each skip moves 15 s; idling after
        // each click lets its seek complete.
        for (View skip : new View[]{advance, advance, back}) {
            skip.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(15000, helper.mediaPlayer.getCurrentPosition());
        // Three more seconds of looper time take the position from 15 s to 18 s, shown as 00:18
        // once the helper's update runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> position.getText().toString().equals("00:18"));

        // A 40 percent buffer of 75000 ms gives 30000 as the seek bar's secondary progress.
        helper.onBufferingUpdate(helper.mediaPlayer, 40);
        assertEquals(30000, seekBar.getSecondaryProgress());
        helper.stop();
    }

    @Test
    public void timeoutPageRetriesAndEmptyPageTakesItsText() {
        // Registers both load pages as the global LoadSir defaults that register() below uses.
        LoadSir.beginBuilder().addCallback(new EmptyCallback()).addCallback(new TimeoutCallback()).commit();
        FrameLayout root = new FrameLayout(activity);
        TextView content = new TextView(activity);
        root.addView(content);
        activity.setContentView(root);
        int[] reloads = {0};
        // The reload listener counts its calls, so one retry click must give exactly 1.
        LoadService service = LoadSir.getDefault().register(content, v -> reloads[0]++);

        service.showCallback(TimeoutCallback.class);
        View retry = root.findViewById(R.id.timeOut_button);
        assertTrue(retry.isShown());
        retry.performClick();
        assertEquals(1, reloads[0]);

        // The transport replaces the empty page's text before it is shown.
        service.setCallBack(EmptyCallback.class, new EmptyTransport("暂无内容了"));
        service.showCallback(EmptyCallback.class);
        assertEquals(EmptyCallback.class, service.getCurrentCallback());
        assertTrue(texts(root).contains("暂无内容了"));
        // showSuccess brings back the wrapped content view in place of the load page.
        service.showSuccess();
        assertTrue(content.isShown());
    }
}
