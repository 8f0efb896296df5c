/*
 * Drives the full-page viewer of a five-page PDF opened through the PDFView builder with a
 * bookmark listener, a toast message and toolbar colours. Each test presses views or sends raw
 * touches, then idles the main looper so that posted work and page loads finish. Only then does it
 * read the page label, the recorded bookmarks, the toast or the toolbar's last animation.
 */
package com.github.welledex;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Jobs 5 to 7: the full-page viewer's bookmark, page buttons and tap, on a five-page file.
 */
@RunWith(RobolectricTestRunner.class)
public class FullPDFViewTest {

    /**
     * Each 0-based page index the bookmark listener receives, in order.
     */
    private final List<Integer> bookmarks = new ArrayList<>();
    private PDFViewActivity activity;

    @Before
    public void openFivePages() throws Exception {
        // Made first, because Viewer.caller also makes background tasks run at once, before any
        // load starts.
        Activity caller = Viewer.caller();
        File pdf = Viewer.writePdf(new File(caller.getCacheDir(), "report.pdf"), 5);
        PDFView.with(caller, new PDFView.OnBookMarkListener() {
            @Override
            public void onClick(int index) {
                bookmarks.add(index);
            }
        }).fromFilepath(pdf.getAbsolutePath()).toolBarColor("#3F51B5").toolBarTextColor("#FFFFFF")
                .setBookmarkToastMessage("Saved").start();
        // Builds the viewer from the Intent that start() sent from the caller.
        activity = Viewer.open(caller);
    }

    private String pageCount() {
        return ((TextView) activity.findViewById(R.id.tv_pagecount)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idleMainLooper();
    }

    @Test
    public void bookmarkHandsTheShownPageToTheListenerWithTheToast() {
        click(R.id.right_nav);
        click(R.id.ib_book_mark);

        assertEquals(1, bookmarks.size());
        // Page 2, shown after one step right, is handed over as index 1.
        assertEquals(1, (int) bookmarks.get(0));
        // The toast's own view holds a text view with the id text, where the bookmark message is
        // read.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals("Saved", text.getText().toString());

        // restored after the process died, with() never ran and no listener is set
        PDFView.callback = null;
        // With the static listener cleared, a Bookmark press must still raise its toast, the
        // second in this test.
        click(R.id.ib_book_mark);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void pageButtonsMoveOnePageAndStopAtTheEnds() {
        click(R.id.right_nav);
        assertEquals("Page 2/5", pageCount());
        click(R.id.left_nav);
        assertEquals("Page 1/5", pageCount());
        click(R.id.left_nav);
        // A Left press at page 1 leaves the label unchanged.
        assertEquals("Page 1/5", pageCount());
        // Five presses from page 1 would pass page 5 if Right did not stop at the last page.
        for (int i = 0; i < 5; i++) {
            click(R.id.right_nav);
        }
        assertEquals("Page 5/5", pageCount());
    }

    @Test
    public void recreationKeepsThePageShown() {
        click(R.id.right_nav);
        click(R.id.right_nav);

        // The returned activity is the new instance, so later lookups must use it rather than the
        // old one.
        activity = Viewer.recreate();

        // Two steps right from page 1 must survive recreation as page 3.
        assertEquals("Page 3/5", pageCount());
    }

    /**
     * Taps the page and returns how far up (in toolbar heights) the toolbar's slide ends.
     */
    private float tapPage() {
        View page = activity.findViewById(R.id.pdf_viewer);
        long now = SystemClock.uptimeMillis();
        // Down and up at one spot and one time form a tap with no movement.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
        // the viewer confirms a single tap once the double-tap time is over
        idleMainLooper(ViewConfiguration.getDoubleTapTimeout(), TimeUnit.MILLISECONDS);
        // Robolectric records each animation started on the toolbar; the last one is the slide
        // this tap caused.
        List<Animation> slides = shadowOf(activity.toolbar).getAnimations();
        Animation slide = slides.get(slides.size() - 1);
        // Read by reflection as the slide's end offset on the Y axis: -1 ends it one full height
        // up, 0 at rest.
        return ReflectionHelpers.getField(slide, "mToYValue");
    }

    @Test
    public void tapHidesThenShowsTheControlsAndSlidesTheToolbar() {
        int[] controls = {R.id.left_nav, R.id.right_nav, R.id.tv_pagecount};

        // The first tap hides the controls and slides the toolbar one height up.
        assertEquals(-1f, tapPage(), 0f);
        for (int id : controls) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, activity.toolbar.getVisibility());

        // The second tap brings everything back, the slide ending at 0.
        assertEquals(0f, tapPage(), 0f);
        for (int id : controls) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, activity.toolbar.getVisibility());
    }
}
