package com.eldatia.shangshufang.app.pdu.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.net.liantigou.pdu.Pdu;

/**
 * A WebView that reports page start, page finish and the hand-off of a download to its LoadListener,
 * and runs links that are not http(s) (e.g. cmd_share://{...}, URL-decoded) as Pdu commands.
 */
public class URLActionScrollWebView extends WebView {
    private LoadListener listener;

    public URLActionScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // JavaScript is on, so page scripts can trigger command links.
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The "http" prefix also covers https, and both stay in the WebView. Every other
                // scheme is taken over.
                if (url == null || url.startsWith("http")) return false;
                // Decoding turns "%7B%22title%22..." into {"title"..., so JSON arguments arrive
                // readable. Pdu.init must have run, or cmd is null.
                Pdu.cmd.run(getContext(), Uri.decode(url));
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A null url is passed on as "".
                if (listener != null) listener.onPageStarted(view, url == null ? "" : url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) listener.onPageFinished(view, url == null ? "" : url);
            }
        });
        // A download goes to the system (browser or download app); the page stops loading.
        setDownloadListener((url, userAgent, disposition, mimeType, length) -> {
            // With no app to open the URL, the download is dropped without notice.
            try {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException ignored) {
            }
            // downFinish fires whether or not the hand-off succeeded.
            if (listener != null) listener.downFinish();
        });
    }

    public void setLoadListener(LoadListener listener) {
        // May be set or cleared at any time. Every callback checks for null.
        this.listener = listener;
    }

    public interface LoadListener {
        void onPageStarted(WebView webView, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void downFinish();
    }
}
