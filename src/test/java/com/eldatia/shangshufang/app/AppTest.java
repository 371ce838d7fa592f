package com.eldatia.shangshufang.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldatia.shangshufang.app.pdu.base.BaseUnit;
import com.eldatia.shangshufang.app.pdu.utils.AtyManager;
import com.eldatia.shangshufang.app.units.startup.page.StartupActivity;
import com.eldatia.shangshufang.app.units.startup_first.page.StartupFirstActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.net.liantigou.pdu.Pdu;
import cn.net.liantigou.pdu.api.Api;
import cn.net.liantigou.pdu.api.ApiCallBack;
import stubserver.StubServer;

/**
 * Runs a test against the stub server on this machine, with the app's runtime reset between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * A new server for every test, stopped in stopServer.
     */
    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start();
        // Set before any page is built, so the app picks up this test's server URL.
        System.setProperty("app.server", server.url());
        // Only this machine is reachable: SDKs that call out (crash reports) get a closed local port.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList("127.0.0.1".equals(uri.getHost()) ? Proxy.NO_PROXY
                        : new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // These statics outlive a test in this JVM; nulling them keeps an earlier test's values
        // out of this one.
        Pdu.dp = null;
        Pdu.cmd = null;
        // the pages of an earlier test leave EventBus (a static of this JVM)
        for (Activity page; (page = AtyManager.getInstance().current()) != null; page.finish()) {
            if (EventBus.getDefault().isRegistered(page)) EventBus.getDefault().unregister(page);
        }
        // Then clears whatever AtyManager still holds.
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
            // Server replies arrive on other threads and reach the main looper's queue; idle runs
            // them before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // Fails only after a check that ran once the limit had passed, so a slow condition
                // still gets a last try.
                fail("condition not met in 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** The page that the app started next, created and resumed. */
    protected static <T extends Activity> T next(Class<T> page) {
        return nextPage(page).get();
    }

    /** The page that the app starts next (once started), created and resumed; its controller. */
    protected static <T extends Activity> ActivityController<T> nextPage(Class<T> page) {
        // Waits for a started page, then takes it off the queue, so each call consumes exactly one
        // start.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity();
        // Starting a different page fails with the class that was actually started.
        if (!page.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(page, intent).setup();
    }

    /** A first launch: agrees to the privacy notice and waits for the first start-up to fill the pool. */
    protected static void startUp() {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        next(StartupActivity.class);
        next(StartupFirstActivity.class);
        // The key stays empty until the first start-up has filled the pool.
        await(() -> !Pdu.dp.get("c.dpstatus.updated").isEmpty());
    }

    /** Every text shown in a view tree, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // GONE and INVISIBLE subtrees add nothing, even where they hold text.
        if (view.getVisibility() == View.VISIBLE) {
            // Empty TextViews are skipped; an EditText is a TextView, so typed text counts.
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

    /** A first start (privacy notice agreed, pool filled); the page its command opened. */
    protected static <T extends Activity> T firstStart(Class<T> page) {
        startUp();
        T opened = next(page);
        // what the page started on creation (e.g. a permission request) is not a command
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return opened;
    }

    /** Waits until the app runs the command openUnit://unit?k=v: its page is started with those extras. */
    protected static void awaitCommand(String command) {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BaseUnit unit = intent.getParcelableExtra("unit");
        // The unit key must be the command's unit; a query after it is optional.
        if (!command.matches("openUnit://" + unit.unitKey + "(\\?.*)?")) throw new AssertionError("ran " + unit.unitKey);
        for (String key : intent.getExtras().keySet()) {
            // Every extra except "unit" must appear in the command as key=value; parameters in the
            // command with no matching extra are not checked.
            if (!key.equals("unit") && !command.contains(key + "=" + intent.getStringExtra(key))) throw new AssertionError(key);
        }
    }

    /** The message of the next alert, once shown (then closed). */
    protected static String alert() {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Reset so the next alert() waits for a new dialog instead of returning this one again.
        ShadowAlertDialog.reset();
        dialog.dismiss();
        return shadowOf(dialog).getMessage().toString();
    }

    /** Completes the first run (the pool holds the server's data), then signs in the demo user. */
    protected static void startAndLogIn() {
        startUp();
        Api.post(RuntimeEnvironment.getApplication(), "portal/login", "{\"mobile\":\"13800000000\",\"password\":\"123456\"}",
                new ApiCallBack() {
                    public void onError(String failedResult) {
                        fail(failedResult);
                    }

                    public void onResponse(String successResult, boolean dpIsUpdated) {
                    }
                });
        // A non-empty token means the login reply has been processed.
        await(() -> !Pdu.dp.get("c.user.token").isEmpty());
        // Discards any pages the start-up and login started, so a test's first nextIntent is its
        // own.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The first view under root whose text is text, or null. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // Depth-first, in child order; the first match wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
