/*
 * Covers launch: the privacy notice dialog on a first launch, the start-up page that sends a first
 * run to startup_first and later runs through startup/init, reload after a server error, and deep
 * links whose query is run as a command. Tests step from page to page with next(). firstRun()
 * brings the app past its first run so a test starts from the usual path.
 */
package com.eldatia.shangshufang.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.eldatia.shangshufang.app.units.startup.page.StartupActivity;
import com.eldatia.shangshufang.app.units.startup_first.page.StartupFirstActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.net.liantigou.pdu.Pdu;

/** The privacy notice, then start-up (first run, later runs, errors, deep links). */
public class LaunchTest extends AppTest {

    private LaunchActivity launch() {
        // The launch page decides during setup whether to show the notice, so the dialog can be
        // read as soon as this returns.
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    @Test
    public void firstLaunchAgreeThenFirstRunFillsThePool() {
        LaunchActivity launch = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_agree).performClick();
        // Agreeing finishes the launch page and hands on to StartupActivity.
        assertTrue(launch.isFinishing());

        StartupActivity startup = next(StartupActivity.class);
        assertTrue("a first run goes to startup_first", startup.isFinishing());
        next(StartupFirstActivity.class);
        // Waits until the data pool records an update, then checks that the agreement link was
        // filled in from this server.
        await(() -> !Pdu.dp.get("c.dpstatus.updated").isEmpty());
        assertTrue(Pdu.dp.get("c.other.agree.reg_url").startsWith(server.url()));

        // A later launch skips the notice and, the pool being filled, asks startup/init.
        ShadowDialog.reset();
        LaunchActivity again = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(again.isFinishing());
        StartupActivity later = next(StartupActivity.class);
        await(later::isFinishing);
    }

    @Test
    public void cancelClosesAndLinksOpenTheDocuments() {
        LaunchActivity launch = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.tv_content);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // The notice text holds exactly two clickable spans; the second opens a view intent for
        // document w3.
        assertEquals(2, links.length);
        links[1].onClick(content);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().endsWith("web_no=w3"));

        // Cancelling both finishes the launch page and dismisses the notice.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(launch.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void serverErrorShowsReloadAndReloadRetries() {
        firstRun();
        String live = server.url();
        // Points requests at a local address that does not answer, so start-up fails; switching
        // the property back before the reload shows the address is looked up again on retry.
        System.setProperty("app.server", "http://127.0.0.1:9/");
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        View reload = startup.findViewById(R.id.btn_reload);
        await(() -> reload.getVisibility() == View.VISIBLE);
        // A failure shows an alert and the reload button, and keeps the start-up page open.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(startup.isFinishing());

        System.setProperty("app.server", live);
        reload.performClick();
        await(startup::isFinishing);
    }

    @Test
    public void deepLinkRunsItsQueryAfterStartup() {
        firstRun();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("eldatia://startup?openUnit://startup_first"));
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class, link).setup().get();
        await(startup::isFinishing);
        next(StartupFirstActivity.class);

        // a link opens pages only: it runs no other command (here the share dialog's)
        ShadowDialog.reset();
        link = new Intent(Intent.ACTION_VIEW, Uri.parse("eldatia://startup?cmd_share://{}"));
        // Waits for start-up to finish first, so a share dialog would already be showing if the
        // command had run.
        await(Robolectric.buildActivity(StartupActivity.class, link).setup().get()::isFinishing);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Agrees and completes the first run, so that later starts use startup/init. */
    private void firstRun() {
        startUp();
        // Drops the pages the first run started so that next() in each test sees only pages the
        // test itself starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }
}
