/*
 * Tests Pagination against real PdfRenderer files in three ways: which pages a group of nine
 * renders, which group index holds the last page, and how a group that fails to render is
 * reported. Files come from Viewer.writePdf or from a PDFBox document built in the test. In the
 * Viewer files, a page's width of 600 plus its number shows which page a bitmap came from.
 */
package com.github.welledex.config;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.github.welledex.Viewer;
import com.github.welledex.model.BitmapModel;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaginationTest {

    @Test
    public void getBitmapDataPositionsRendersTheGroupsPages() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "twenty.pdf");
        Viewer.writePdf(file, 20);
        PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        // No callback is needed when bitmaps are rendered by a direct call.
        Pagination pagination = new Pagination(renderer.getPageCount(), null);

        // Group 1 spans pages 10 to 18, that is 0-based indexes 9 to 17.
        ArrayList<Bitmap> bitmaps = pagination.getBitmapDataPositions(1, renderer);

        assertEquals(9, bitmaps.size());
        for (int i = 0; i < 9; i++) {
            // pages 10 to 18, each 600 points plus its number wide
            assertEquals(610 + i, bitmaps.get(i).getWidth());
            // Bitmaps take the page size in points, so every one is 800 high.
            assertEquals(800, bitmaps.get(i).getHeight());
        }
        // Group 3 would start at page 28, past the twentieth, so nothing is rendered and an empty
        // list comes back.
        assertEquals(0, pagination.getBitmapDataPositions(3, renderer).size());
    }

    @Test
    public void lastGroupIsTheIndexOfTheGroupHoldingTheLastPage() {
        // Nine pages fill group 0 only, eighteen end in group 1, and page 20 lands in group 2,
        // which covers pages 19 to 27.
        assertEquals(0, new Pagination(9, null).getTotalPages());
        assertEquals(1, new Pagination(18, null).getTotalPages());
        assertEquals(2, new Pagination(20, null).getTotalPages());
    }

    @Test
    public void aGroupThatFailsIsReportedOnTheMainThreadAndNotAsASuccess() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blank.pdf");
        try (PDDocument document = new PDDocument()) {
            // a page with no width, which no bitmap can hold
            document.addPage(new PDPage(new PDRectangle(0, 800)));
            document.save(file);
        }
        PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        final List<String> calls = new ArrayList<>();
        // Records each callback, and for a failure, whether it arrived on the main thread.
        Pagination pagination = new Pagination(renderer.getPageCount(), new Pagination.OnPagination() {
            @Override
            public void showProgress() {
                calls.add("show");
            }

            @Override
            public void hideProgress() {
                calls.add("hide");
            }

            @Override
            public void onSuccess(PdfRenderer.Page page, ArrayList<BitmapModel> bitmaps) {
                calls.add("success");
            }

            @Override
            public void onFailure(Exception e) {
                calls.add(Looper.myLooper() == Looper.getMainLooper() ? "failure on main" : "failure in background");
            }
        });

        // execute() calls showProgress at once on this thread, and get() waits for the background
        // render to end.
        pagination.new BitmapAsync(0, renderer).execute().get();
        // Runs what the task posted back to the main looper, where hideProgress and onFailure are
        // expected.
        shadowOf(Looper.getMainLooper()).idle();

        // Progress is hidden before the failure is reported, and onSuccess is never called.
        assertEquals(Arrays.asList("show", "hide", "failure on main"), calls);
    }
}
