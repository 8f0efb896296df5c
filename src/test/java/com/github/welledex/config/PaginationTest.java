package com.github.welledex.config;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.github.welledex.Viewer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PaginationTest {

    @Test
    public void getBitmapDataPositionsRendersTheGroupsPages() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "twenty.pdf");
        Viewer.writePdf(file, 20);
        PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        Pagination pagination = new Pagination(renderer.getPageCount(), null);

        ArrayList<Bitmap> bitmaps = pagination.getBitmapDataPositions(1, renderer);

        assertEquals(9, bitmaps.size());
        for (int i = 0; i < 9; i++) {
            // pages 10 to 18, each 600 points plus its number wide
            assertEquals(610 + i, bitmaps.get(i).getWidth());
            assertEquals(800, bitmaps.get(i).getHeight());
        }
        assertEquals(0, pagination.getBitmapDataPositions(3, renderer).size());
    }

    @Test
    public void lastGroupIsTheIndexOfTheGroupHoldingTheLastPage() {
        assertEquals(0, new Pagination(9, null).getTotalPages());
        assertEquals(1, new Pagination(18, null).getTotalPages());
        assertEquals(2, new Pagination(20, null).getTotalPages());
    }
}
