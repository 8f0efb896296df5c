/*
 * Opens a twenty-page PDF at page 12, switches to the page grid with the grid check box, and
 * checks the page labels of the laid-out thumbnails after each step. Groups hold nine pages, so
 * page 12 falls in group (12 − 1) / 9 = 1, which holds pages 10 to 18. The tests move between
 * groups, open pages from the go-to dialog or a thumbnail, and return with Back. Most clicks go
 * through a helper that idles the main looper so that each thumbnail task finishes.
 */
package com.github.welledex.fragment;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.welledex.PDFView;
import com.github.welledex.PDFViewActivity;
import com.github.welledex.R;
import com.github.welledex.Viewer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Jobs 8 to 10: the page grid of a twenty-page file, opened from page 12. The screen is tall
 * enough for all nine thumbnails of a group to be laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PDFPageGridFragmentTest {

    private PDFViewActivity activity;

    @Before
    public void showGridFromPageTwelve() throws Exception {
        Activity caller = Viewer.caller();
        File pdf = Viewer.writePdf(new File(caller.getCacheDir(), "report.pdf"), 20);
        // Landing page index 11 is page 12.
        PDFView.with(caller, null).fromFilepath(pdf.getAbsolutePath()).landingPage(11).start();
        activity = Viewer.open(caller);
        // Checking the grid box puts PDFPageGridFragment in the container.
        click(R.id.cb_grid_on_off);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idleMainLooper();
    }

    private Fragment topFragment() {
        // Whatever fragment now fills the container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private List<String> labels() {
        // Only laid-out children are read, in grid order.
        RecyclerView grid = activity.findViewById(R.id.rv_grid);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each thumbnail's label is its 1-based page number.
            labels.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_item_count)).getText().toString());
        }
        return labels;
    }

    private static List<String> pages(int from, int to) {
        List<String> pages = new ArrayList<>();
        for (int page = from; page <= to; page++) {
            pages.add(String.valueOf(page));
        }
        return pages;
    }

    private String pageCount() {
        return ((TextView) activity.findViewById(R.id.tv_pagecount)).getText().toString();
    }

    @Test
    public void gridShowsTheNineThumbnailsAroundTheCurrentPage() {
        assertTrue(topFragment() instanceof PDFPageGridFragment);
        assertEquals(pages(10, 18), labels());
        RecyclerView grid = activity.findViewById(R.id.rv_grid);
        for (int i = 0; i < 9; i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnails_iv);
            // each test page is 600 points plus its number wide
            assertEquals(610 + i, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        }
        // Hidden again once the group's task has ended.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        // The grid shows the go-to button and hides the bookmark button.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ib_go_to).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ib_book_mark).getVisibility());
    }

    @Test
    public void gridBoxWorksAfterRecreationAndUncheckingReturnsToThePage() {
        // The grid fragment comes back from saved state showing the same group.
        activity = Viewer.recreate();
        assertTrue(topFragment() instanceof PDFPageGridFragment);
        assertEquals(pages(10, 18), labels());

        // Unchecking returns to the full view at the page the grid was opened from.
        click(R.id.cb_grid_on_off);
        assertTrue(topFragment() instanceof FullPDFViewFragment);
        assertEquals("Page 12/20", pageCount());
    }

    @Test
    public void controlsStepBetweenGroupsWithinTheFile() {
        // Pressed without idling, so the state after the task starts is seen before the task ends.
        activity.findViewById(R.id.next).performClick();
        // showProgress runs when the task starts, before the looper is idled.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());
        idleMainLooper();
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        // Group 2 holds only the last two pages.
        assertEquals(pages(19, 20), labels());
        // At group 2 Next does nothing, since the current group is no longer below the last group
        // index 2.
        click(R.id.next);
        assertEquals(pages(19, 20), labels());

        click(R.id.previous);
        assertEquals(pages(10, 18), labels());
        // Two more steps back from group 1 reach group 0 and then stay there.
        click(R.id.previous);
        click(R.id.previous);
        assertEquals(pages(1, 9), labels());
    }

    private void goTo(String page) {
        click(R.id.ib_go_to);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The EditText passed to setView sits as the first child of AppCompat's custom frame in
        // the dialog.
        ViewGroup custom = dialog.findViewById(android.support.v7.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText(page);
        // OK parses the number and either opens that page or shows a toast.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
    }

    @Test
    public void goToOpensTheGivenPage() {
        // Page 5 opens in the full view as index 4.
        goTo("5");

        assertTrue(topFragment() instanceof FullPDFViewFragment);
        assertEquals("Page 5/20", pageCount());
    }

    @Test
    public void goToRefusesAnEmptyOrOutOfRangeNumber() {
        // An empty field fails to parse and counts as 0; 0 is below 1, and 21 is above the page
        // count.
        for (String page : Arrays.asList("", "0", "21")) {
            goTo(page);

            assertEquals("Enter a page from 1 to 20", ShadowToast.getTextOfLatestToast());
            // A refused number leaves the grid and its group as they were.
            assertTrue(topFragment() instanceof PDFPageGridFragment);
            assertEquals(pages(10, 18), labels());
        }
    }

    @Test
    public void thumbnailOpensItsPageAndBackReturnsToTheGroupLastShown() {
        // Steps to group 0, pages 1 to 9.
        click(R.id.previous);
        RecyclerView grid = activity.findViewById(R.id.rv_grid);
        // The thumbnail is found by its label rather than its position.
        grid.getChildAt(labels().indexOf("3")).performClick();
        idleMainLooper();
        assertTrue(topFragment() instanceof FullPDFViewFragment);
        assertEquals("Page 3/20", pageCount());

        for (int i = 0; i < 7; i++) {
            // Seven steps right from page 3 reach page 10.
            click(R.id.right_nav);
        }
        // Back from the full view shows the grid at the group holding page 10, not group 0, from
        // which page 3 was opened.
        activity.onBackPressed();
        idleMainLooper();
        assertTrue(topFragment() instanceof PDFPageGridFragment);
        assertEquals(pages(10, 18), labels());
        // The grid's go-to button shows in the toolbar again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ib_go_to).getVisibility());

        // A second Back leaves the viewer, so the activity is finishing.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
