package com.eldatia.shangshufang.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.eldatia.shangshufang.app.pdu.utils.AtyManager;
import com.eldatia.shangshufang.app.units.startup.page.StartupActivity;
import com.eldatia.shangshufang.app.units.startup_first.page.StartupFirstActivity;
import com.tencent.bugly.Bugly;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.net.liantigou.pdu.Pdu;
import stubserver.StubServer;

/**
 * Runs a test against the stub server on this machine, with the app's runtime reset between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start();
        System.setProperty("app.server", server.url());
        // The crash-report service is not reachable from here; keep its SDK from calling out.
        Bugly.enable = false;
        Pdu.dp = null;
        Pdu.cmd = null;
        AtyManager.getInstance().finishAllActivity();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The page that the app started next, created and resumed. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Class<T> page) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity();
        assertNotNull("no page started", intent);
        if (!page.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        ActivityController<T> controller = Robolectric.buildActivity(page, intent);
        return controller.setup().get();
    }

    /** A first launch: agrees to the privacy notice and waits for the first start-up to fill the pool. */
    protected static void startUp() {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        next(StartupActivity.class);
        next(StartupFirstActivity.class);
        await(() -> !Pdu.dp.get("c.dpstatus.updated").isEmpty());
    }

    /** Every text shown in a view tree, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out;
    }
}
