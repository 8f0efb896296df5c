/*
 * Custom square view that draws a stroked circle with a right-pointing chevron inside, both in the
 * same fixed colour. onMeasure takes the smaller offered side as the circle diameter, sets a
 * stroke of 5% of it on both paints and stores the values that onDraw reads, so drawing depends on
 * a prior measure. The chevron is two round-capped lines from a point 2% of the size right of
 * centre, running back to 10% left and 20% above and below it.
 */
package com.github.welledex.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleRightArrow extends View {

    //set default colors
    private int circleColor = Color.parseColor("#008577");  //circle and arrow color
    private int arrowColor = Color.parseColor("#008577");

    private Paint mCirclePaint;
    private Paint mArrowPaint;

    private int strokeWidth;
    private int measuredSize;

    public CircleRightArrow(Context context) {
        super(context);
        init(context, null, 0);
    }

    public CircleRightArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CircleRightArrow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setColor(circleColor);
        mCirclePaint.setStyle(Paint.Style.STROKE);

        mArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArrowPaint.setColor(arrowColor);
        mArrowPaint.setStyle(Paint.Style.STROKE);
        mArrowPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int measuredHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int measuredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        // For an offered 100 by 120 px the size is 100, and the stroke is round(5.0) = 5 px.
        measuredSize = Math.min(measuredHeight, measuredWidth);
        strokeWidth = Math.round(measuredSize * 0.05f);

        mCirclePaint.setStrokeWidth(strokeWidth);
        mArrowPaint.setStrokeWidth(strokeWidth);

        // The stroke sticks out half its width past the radius, so the view is enlarged by one
        // stroke: 100 + 5 = 105 px. A circle of radius 50 around 52.5 spans 2.5 to 102.5, and its
        // stroke edges span 0 to 105.
        int size = measuredSize + strokeWidth;
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Before measuring, or when the offered size is zero, nothing is drawn.
        if(measuredSize <= 0)
            return;

        // The center is half the full size; for example (100 + 5) * 0.5 is 52.5 px, the middle,
        // and the radius of 50 px leaves room for the stroke.
        float pos = (measuredSize + strokeWidth) * 0.5f;

        //draw circle
        canvas.drawCircle(pos, pos, measuredSize * 0.5f, mCirclePaint);

        //draw arrow
        //lower line from center
        canvas.drawLine(pos + (measuredSize * 0.02f),pos, pos - (measuredSize * 0.1f), pos + (measuredSize * 0.2f),mArrowPaint);

        //upper line from center
        canvas.drawLine(pos + (measuredSize * 0.02f),pos, pos - (measuredSize * 0.1f), pos - (measuredSize * 0.2f),mArrowPaint);
    }
}
