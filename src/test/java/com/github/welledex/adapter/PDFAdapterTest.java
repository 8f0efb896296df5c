/*
 * Shows three caller-made bitmaps through PDFAdapter in a ViewPager. It checks that a tap reaches
 * the ShowPage callback and that a pinch on one page changes the zoom of the other pages still
 * attached. The pinch helper builds two-pointer MotionEvents by hand, and each page's zoom is read
 * back from its ZoomImage's image matrix.
 */
package com.github.welledex.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.github.welledex.R;
import com.github.welledex.ZoomImage;
import com.github.welledex.callback.ShowPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Job 11: a caller's ViewPager shows its own page bitmaps through PDFAdapter.
 */
@RunWith(RobolectricTestRunner.class)
public class PDFAdapterTest {

    /**
     * Widths 60, 61 and 62 tell the pages apart, though the test compares the bitmaps by identity.
     */
    private final Bitmap[] bitmaps = {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888),
            Bitmap.createBitmap(61, 80, Bitmap.Config.ARGB_8888),
            Bitmap.createBitmap(62, 80, Bitmap.Config.ARGB_8888)};
    private int clicks;

    /**
     * ZoomImage scales X and Y alike, so the X scale entry of the matrix gives the zoom.
     */
    private static float scale(ZoomImage image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Two fingers pinch: once 500 px apart, they move to factor times that, then lift.
     */
    private static void pinch(View view, float factor) {
        float half = 250 * factor;
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
        }
        // Pointer x positions per event. The fingers land 400 px apart and widen to 500, so the
        // measured last move starts from a 500 px span. They then move to 500 px times factor,
        // centred on x = 500; factor 2 puts them at 0 and 1000.
        float[][] steps = {{300, 700}, {300, 700}, {250, 750}, {500 - half, 500 + half}, {500 - half, 500 + half}};
        // The pointer-down and pointer-up actions carry pointer index 1 in their index bits, so
        // the second finger lands and lifts while the first stays down.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)};
        for (int step = 0; step < actions.length; step++) {
            // Only the first DOWN has one finger; every later event carries both.
            int pointers = step == 0 ? 1 : 2;
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
            for (int i = 0; i < pointers; i++) {
                coords[i] = new MotionEvent.PointerCoords();
                coords[i].x = steps[step][i];
                coords[i].y = 100;
            }
            // Events are 20 ms apart; x and y precision are 1, and the meta state, buttons,
            // device, edge flags, source and flags are 0.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, actions[step], pointers, ids, coords,
                    0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void pagesShowTheCallersBitmapsAndShareTheirZoom() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        PDFAdapter adapter = new PDFAdapter(activity, new ShowPage() {
            @Override
            public Bitmap showPage(int index) {
                return bitmaps[index];
            }

            @Override
            public void onClick() {
                clicks++;
            }
        }, 3);
        pager.setAdapter(adapter);
        // Lets the pager create and attach its first pages before their views are looked up.
        idleMainLooper();

        View first = pager.getChildAt(0);
        ZoomImage firstImage = first.findViewById(R.id.image);
        ZoomImage secondImage = pager.getChildAt(1).findViewById(R.id.image);
        // Each page shows the very bitmap that showPage returned for its index.
        assertSame(bitmaps[0], ((BitmapDrawable) firstImage.getDrawable()).getBitmap());
        assertSame(bitmaps[1], ((BitmapDrawable) secondImage.getDrawable()).getBitmap());

        long now = SystemClock.uptimeMillis();
        // A one-finger tap passes ZoomImage's pinch check and reaches click handling, which calls
        // ShowPage.onClick once.
        firstImage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        firstImage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        idleMainLooper();
        assertEquals(1, clicks);

        // Zooming the first page to 2 also sets the second page to 2.
        pinch(firstImage, 2);
        assertEquals(2f, scale(firstImage), 0.01f);
        assertEquals(2f, scale(secondImage), 0.01f);
        // a zoom out to 0.8 reaches the other pages as 1
        pinch(secondImage, 0.4f);
        assertEquals(1f, scale(firstImage), 0.01f);

        // Destroying page 0 removes its view from the pager.
        adapter.destroyItem(pager, 0, first);
        assertEquals(-1, pager.indexOfChild(first));
        // A zoom of 3 on the second page no longer reaches the destroyed first page, which stays
        // at 1.
        pinch(secondImage, 3);
        assertEquals(1f, scale(firstImage), 0.01f);
    }
}
