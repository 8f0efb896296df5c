package com.github.welledex.custom_view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Job 12: CircleRightArrow measures square with room for its stroke, and draws its circle and
 * arrow once it has a size.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleRightArrowTest {

    /**
     * Names what the view draws on a canvas that records it.
     */
    private static List<String> draw(int size) {
        CircleRightArrow arrow = new CircleRightArrow(RuntimeEnvironment.getApplication());
        arrow.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        final List<String> drawn = new ArrayList<>();
        arrow.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                drawn.add("circle");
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
        arrow.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        assertEquals(105, arrow.getMeasuredWidth());
        assertEquals(105, arrow.getMeasuredHeight());

        List<String> expected = new ArrayList<>();
        expected.add("circle");
        expected.add("line");
        expected.add("line");
        assertEquals(expected, draw(100));
        assertEquals(new ArrayList<String>(), draw(0));
    }
}
