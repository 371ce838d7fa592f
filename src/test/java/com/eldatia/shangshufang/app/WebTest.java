package com.eldatia.shangshufang.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.eldatia.shangshufang.app.units.webview.page.WebActivity;
import com.eldatia.shangshufang.app.widget.loadsir.LoadingCallback;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import cn.net.liantigou.pdu.Pdu;

/** A web page opened by the webview unit. */
public class WebTest extends AppTest {

    @Test
    public void loadsWithTitleAndShares() throws Exception {
        startUp();
        // share=yes is inside the page url's own query here; the last check of this test shows it
        // has no effect as a command parameter.
        String url = server.url() + "page/service?share=yes&wb_no=w1";
        WebActivity web = web("url=" + url);
        WebView view = web.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(view);
        WebViewClient client = shadow.getWebViewClient();
        assertEquals(url, shadow.getLastLoadedUrl());
        // The loading page shows as soon as the url is loaded and survives onPageStarted; only
        // onPageFinished clears it, leaving a null current callback.
        assertEquals(LoadingCallback.class, web.loadService.getCurrentCallback());
        client.onPageStarted(view, url, null);
        assertEquals(LoadingCallback.class, web.loadService.getCurrentCallback());
        client.onPageFinished(view, url);
        assertNull(web.loadService.getCurrentCallback());
        // The shadow never reads the page, so the test fetches it, reads the whole stream as one
        // token with the \A delimiter, and passes the <title> text to onReceivedTitle; (?s) lets
        // .* cross line breaks.
        try (InputStream page = new URL(url).openStream()) {
            String html = new Scanner(page, "UTF-8").useDelimiter("\\A").next();
            shadow.getWebChromeClient().onReceivedTitle(view, html.replaceFirst("(?s).*<title>(.*)</title>.*", "$1"));
        }
        assertEquals("在线客服", web.<CommonTitleBar>findViewById(R.id.titleBar).getCenterTextView().getText().toString());

        // The first right menu stays hidden, while the second one is shown because of share=yes
        // and opens the share dialog.
        assertEquals(View.GONE, web.findViewById(R.id.iv_menu_right_1).getVisibility());
        web.findViewById(R.id.iv_menu_right_2).performClick();
        assertTrue(shareShown());

        // A download hands the file to the system and ends the loading page.
        client.onPageStarted(view, url, null);
        // onPageStarted above brings the loading page back, so the null below proves the download
        // clears it; the arguments are url, user agent, content disposition, mime type and content
        // length.
        shadow.getDownloadListener().onDownloadStart(server.url() + "ebook/sample.pdf", "", "", "application/pdf", 1);
        assertNull(web.loadService.getCurrentCallback());
        assertEquals(server.url() + "ebook/sample.pdf", shadowOf(web).getNextStartedActivity().getDataString());

        // Links: http stays in the page, a command link runs (cmd_share opens the share dialog).
        assertFalse(client.shouldOverrideUrlLoading(view, server.url() + "page/privacy"));
        // The JSON payload is URL-encoded so its braces and quotes survive as a link; true means
        // the WebView does not load it itself.
        assertTrue(client.shouldOverrideUrlLoading(view, "cmd_share://" + Uri.encode("{\"wb_no\":\"w2\",\"title\":\"客服\"}")));
        assertTrue(shareShown());
        // Runs a command directly against the activity, not through a link; the photo dialog's
        // content view must hold an ImageView as its first child.
        Pdu.cmd.run(web, "show_img://{\"val\":\"" + server.url() + "img/1.png\"}");
        Dialog photo = ShadowDialog.getLatestDialog();
        assertTrue(photo.isShowing() && ((ViewGroup) photo.findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView);

        // share=yes counts only in the url's own query, not as a parameter of the command.
        web = web("share=yes&url=" + server.url() + "page/agreement");
        assertEquals(View.GONE, web.findViewById(R.id.iv_menu_right_2).getVisibility());
    }

    @Test
    public void backStepsThroughHistoryThenCloses() {
        startUp();
        String home = server.url() + "page/agreement";
        WebActivity web = web("url=" + home);
        WebView view = web.findViewById(R.id.webView);
        // History becomes agreement, privacy, service, with service current; home is the first
        // entry.
        for (String p : new String[] {"agreement", "privacy", "service"}) {
            shadowOf(view).pushEntryToHistory(server.url() + "page/" + p);
        }
        shadowOf(view).getWebViewClient().onPageFinished(view, home);
        web.onBackPressed();
        // One back press steps from service to privacy instead of closing the page.
        assertEquals(server.url() + "page/privacy", view.getOriginalUrl());
        View back = web.findViewById(R.id.iv_menu_left);
        back.performClick();
        assertEquals(home, view.getOriginalUrl());
        // The left menu steps back to home while history remains; pressed again with nothing left,
        // it finishes the activity.
        assertFalse(web.isFinishing());
        back.performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void fileChooserIsAnsweredOnce() {
        startUp();
        WebActivity web = web("url=" + server.url() + "page/agreement");
        WebView view = web.findViewById(R.id.webView);
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        List<Uri[]> answers = new ArrayList<>();
        // The fields describe an image picker; createIntent returns null, so the chooser intent
        // checked below is built by the app.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[] {"image/*"};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return null;
            }
        };
        ShadowActivity activity = shadowOf(web);
        Uri picked = Uri.parse("content://media/external/images/1");
        // true tells the WebView the app will answer the callback; answers collects every value
        // passed to it.
        assertTrue(chrome.onShowFileChooser(view, answers::add, params));
        Intent chooser = activity.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        activity.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // A second result for the same chooser is ignored: the callback is answered once and then
        // dropped.
        activity.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(1, answers.size());
        assertArrayEquals(new Uri[] {picked}, answers.get(0));

        assertTrue(chrome.onShowFileChooser(view, answers::add, params));
        chooser = activity.getNextStartedActivityForResult().intent;
        // A cancelled chooser still answers, with null, so the page is not left waiting for a
        // file.
        activity.receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }

    /** The page the app opens for openUnit://webview?query. */
    private static WebActivity web(String query) {
        // Clears earlier started activities so that next() returns the one started by this
        // command.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Pdu.cmd.run(RuntimeEnvironment.getApplication(), "openUnit://webview?" + query);
        return next(WebActivity.class);
    }

    /** Whether the share dialog is the latest dialog and showing (then closed). */
    private static boolean shareShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Counts as the share dialog only if its view tree contains the text 分享到; dismissing it
        // afterwards keeps later calls from seeing a stale dialog.
        boolean shown = dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains("分享到");
        dialog.dismiss();
        return shown;
    }
}
