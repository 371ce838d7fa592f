package com.eldatia.shangshufang.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start (README): runs the app from LaunchActivity against the stub server as a first-time user,
 * follows the pages it opens, prints each screen's texts and writes a PNG of it under target/screens.
 * Run with: mvn -B test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {
    /**
     * Numbers the screens from 1; the two-digit prefix keeps the PNG files in the order they were
     * taken.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        Activity page = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog notice = ShadowDialog.getLatestDialog();
        show("LaunchActivity + privacy notice", notice.getWindow().getDecorView());
        notice.findViewById(R.id.btn_agree).performClick();
        // Follows at most 10 pages, so pages that keep opening each other cannot hold the test
        // forever.
        for (int i = 0; i < 10; i++) {
            Intent intent = nextIntent();
            if (intent == null || intent.getComponent() == null) {
                break; // no further page of the app (a system request, or nothing)
            }
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            page = Robolectric.buildActivity(cls, intent).setup().get();
            settle(page);
            show(cls.getSimpleName(), page.getWindow().getDecorView());
        }
    }

    /** Lets the page's server calls answer: until it closes or opens the next page, 3 s at most. */
    private void settle(Activity page) {
        long end = System.currentTimeMillis() + 3000;
        // Stops as soon as the page finishes or starts another page, otherwise after 3 s; each
        // await call idles the main looper once, since its condition is always true.
        while (!page.isFinishing() && nextPending() == null && System.currentTimeMillis() < end) {
            await(() -> true);
        }
    }

    private Intent nextIntent() {
        // If nothing is started within 10 s, getNextStartedActivity returns null and the loop in
        // start ends.
        long end = System.currentTimeMillis() + 10000;
        while (nextPending() == null && System.currentTimeMillis() < end) {
            await(() -> true);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private Intent nextPending() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    private void show(String name, View view) throws Exception {
        // Waits for layout: a zero width would make createBitmap throw, and await fails the test
        // after 10 s.
        await(() -> view.getWidth() > 0);
        System.out.println("== screen " + (++shot) + ": " + name);
        for (String text : texts(view)) {
            System.out.println("   " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Only the first word of the name is used, e.g. screen 1 "LaunchActivity + privacy notice"
        // is written to 01-LaunchActivity.png.
        try (OutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", shot, name.split(" ")[0])))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
