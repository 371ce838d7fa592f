/*
 * Opens the ebook reader the way the catalogue does, with a file URL on the stub server and a
 * display name, after a first start-up. The success test compares the page count with the count
 * the server state records for the file, and checks each rendered page's shape. The failure test
 * waits for the error page, serves the file under the missing name, and reloads from that page's
 * button.
 */
package com.eldatia.shangshufang.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.eldatia.shangshufang.app.units.study.page.EbookStudyActivity;
import com.google.common.io.Resources;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URL;

import es.voghdev.pdfviewpager.library.PDFViewPager;

/** An ebook opened from the catalogue, downloaded and shown page by page. */
public class EbookTest extends AppTest {

    @Test
    public void showsEveryPageOfTheDownloadedPdf() {
        EbookStudyActivity book = open("sample.pdf");
        assertEquals("申论范文", book.<CommonTitleBar>findViewById(R.id.titleBar).getCenterTextView().getText().toString());
        PDFViewPager pager = book.findViewById(R.id.pdfViewPager);
        await(() -> pager.getAdapter() != null);
        // The expected count comes from the server state's "ebooks" entry, so it follows whatever
        // the served sample contains.
        assertEquals(server.state().getJSONObject("ebooks").getIntValue("sample.pdf"), pager.getAdapter().getCount());

        // Jumps to page 2 without animation; the pager then holds at least two page views as
        // children.
        pager.setCurrentItem(2, false);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(pager.getChildCount() >= 2);
        for (int i = 0; i < pager.getChildCount(); i++) {
            Drawable page = ((ImageView) pager.getChildAt(i)).getDrawable();
            // A5 is 420 by 595 points, so each rendered page's height over width must be about
            // 1.417, within 0.01.
            assertEquals("A5 pages", 595f / 420, (float) page.getIntrinsicHeight() / page.getIntrinsicWidth(), 0.01f);
        }
    }

    @Test
    public void failedDownloadShowsTheTimeoutPageThatReloads() throws IOException {
        EbookStudyActivity book = open("missing.pdf");
        await(() -> texts(book.findViewById(android.R.id.content)).contains("网络请求失败"));
        PDFViewPager pager = book.findViewById(R.id.pdfViewPager);
        // A failed download leaves the pager without an adapter.
        assertNull(pager.getAdapter());

        // Serves the sample's bytes, fetched from the stub server itself, under the missing name,
        // so the retry succeeds; the 3 below is the sample's page count.
        server.file("ebook/missing.pdf", Resources.toByteArray(new URL(server.url() + "ebook/sample.pdf")));
        book.findViewById(R.id.timeOut_button).performClick();
        // Waits for the pager to be shown as well as to have an adapter, so the error page has
        // given way.
        await(() -> pager.getAdapter() != null && pager.isShown());
        assertEquals(3, pager.getAdapter().getCount());
    }

    /** The page as the catalogue opens it, after a first start-up. */
    private EbookStudyActivity open(String file) {
        startUp();
        // The title bar's text comes from the "name" extra, and the download URL from "path".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EbookStudyActivity.class)
                .putExtra("path", server.url() + "ebook/" + file).putExtra("name", "申论范文");
        return Robolectric.buildActivity(EbookStudyActivity.class, intent).setup().get();
    }
}
