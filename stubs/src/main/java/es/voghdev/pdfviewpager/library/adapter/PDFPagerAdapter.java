// Replacement of PDFViewPager's PDFPagerAdapter, written for this project: one image per page of a PDF file, drawn by
// PdfBox-Android (the framework's PdfRenderer cannot run under Robolectric); close() releases the file.
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;

public class PDFPagerAdapter extends PagerAdapter {
    private final Context context;
    private PDDocument document;
    private PDFRenderer renderer;

    /** An unreadable file gives no pages. */
    public PDFPagerAdapter(Context context, String pdfPath) {
        this.context = context;
        PDFBoxResourceLoader.init(context.getApplicationContext());
        try {
            document = PDDocument.load(new File(pdfPath));
            renderer = new PDFRenderer(document);
        } catch (IOException e) {
            Log.e("PDFPagerAdapter", "cannot read " + pdfPath, e);
        }
    }

    @Override
    public int getCount() {
        return document == null ? 0 : document.getNumberOfPages();
    }

    /** The page drawn as wide as the screen. */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A plain ImageView with no pinch zoom, whereas the library's adapter attaches zoom
        // handling to each page it shows.
        ImageView page = new ImageView(context);
        try {
            float scale = context.getResources().getDisplayMetrics().widthPixels / document.getPage(position).getMediaBox().getWidth();
            page.setImageBitmap(renderer.renderImage(position, scale));
        } catch (IOException e) {
            Log.e("PDFPagerAdapter", "cannot draw page " + position, e);
        }
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public void close() {
        try {
            if (document != null) document.close();
        } catch (IOException e) {
            Log.e("PDFPagerAdapter", "close", e);
        }
    }
}
