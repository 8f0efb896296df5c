package com.github.welledex.custom_view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Job 12: CircleRightArrow measures square with room for its stroke, and draws its circle and
 * arrow once it has a size.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleRightArrowTest {

    /**
     * Measures the view at exactly width × height and names what it draws.
     */
    private static List<String> measureAndDraw(CircleRightArrow arrow, int width, int height) {
        arrow.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        final List<String> drawn = new ArrayList<>();
        arrow.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                drawn.add("circle " + cx + "," + cy + " r" + radius);
            }

            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                drawn.add("line");
            }
        });
        return drawn;
    }

    @Test
    public void measuresSquarePlusStrokeAndDrawsCircleAndArrow() {
        CircleRightArrow arrow = new CircleRightArrow(RuntimeEnvironment.getApplication());

        // centred in the 105 px square, its 5 px stroke reaching the edges
        assertEquals(Arrays.asList("circle 52.5,52.5 r50.0", "line", "line"), measureAndDraw(arrow, 100, 120));
        assertEquals(105, arrow.getMeasuredWidth());
        assertEquals(105, arrow.getMeasuredHeight());
        assertEquals(new ArrayList<String>(), measureAndDraw(arrow, 0, 0));
    }
}
