/*
 * Measures the course page's texts and draws the login agreement box under native graphics, so
 * layouts and pixels are real. whole walks a view tree and asserts that each visible, non-empty
 * TextView fits; box draws the check image into a bitmap and samples two pixels.
 */
package com.eldatia.shangshufang.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldatia.shangshufang.app.units.course.page.CourseActivity;
import com.eldatia.shangshufang.app.units.portal.page.LoginActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The course page's texts show whole; the agreement box looks ticked only when ticked. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextsTest extends CourseBase {
    /** Each shown text's lines fit its view, and the view fits its parent. */
    private static void whole(View v) {
        // A hidden view's whole subtree is skipped, since its children are not walked.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).length() > 0) {
            TextView t = (TextView) v;
            View parent = (View) t.getParent();
            // The text layout must fit inside the padded height, and the view's bottom must sit
            // above its parent's bottom padding: a 100 px tall view with 10 px top and bottom
            // padding holds up to 80 px of text.
            boolean fits = t.getLayout().getHeight() <= t.getHeight() - t.getTotalPaddingTop() - t.getTotalPaddingBottom()
                    && t.getBottom() <= parent.getHeight() - parent.getPaddingBottom();
            for (int i = 0; i < t.getLineCount(); i++) {
                // Each line is checked on its own, so one overlong line fails even when the others
                // fit.
                fits &= t.getLayout().getLineWidth(i) <= t.getWidth() - t.getTotalPaddingLeft() - t.getTotalPaddingRight();
            }
            assertTrue(t.getText() + " cut", fits);
        }
        // Recurses into every child of a ViewGroup.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) whole(((ViewGroup) v).getChildAt(i));
    }

    @Test
    public void courseAndCatalogueTextsShowWhole() {
        login();
        CourseActivity page = course("no=c104").get();
        RecyclerView list = catalogue(page).findViewById(R.id.recyclerView);
        // Waits for the four catalogue rows before measuring.
        await(() -> list.getAdapter().getItemCount() == 4);
        whole(screen(page));
        View row = row(list, 0);
        assertTrue(texts(row).contains("试看"));
        whole(row);
    }

    /** The box's middle pixel and its left edge's. */
    private static int[] box(LoginActivity login) {
        View box = login.findViewById(R.id.img_check);
        // ARGB_8888 keeps alpha, so a pixel that was never painted reads as 0.
        Bitmap b = Bitmap.createBitmap(box.getWidth(), box.getHeight(), Bitmap.Config.ARGB_8888);
        box.draw(new Canvas(b));
        return new int[]{b.getPixel(b.getWidth() / 2, b.getHeight() / 2), b.getPixel(0, b.getHeight() / 2)};
    }

    @Test
    public void agreementBoxIsAnOutlineUntilTicked() {
        LoginActivity login = firstStart(LoginActivity.class);
        await(() -> login.findViewById(R.id.img_check).getWidth() > 0);
        int[] unticked = box(login);
        // Unticked, the middle is transparent while the left edge is painted: an outline.
        assertEquals(0, unticked[0]);
        assertNotEquals(0, unticked[1]);
        login.findViewById(R.id.ll_check).performClick();
        assertNotEquals(0, box(login)[0]);
    }
}
