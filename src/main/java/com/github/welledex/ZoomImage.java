package com.github.welledex;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that zooms its image by pinch or through setZoom, and tells a listener the zoom it
 * ends on when a pinch is over. Taps still reach the view's OnClickListener.
 */
public class ZoomImage extends ImageView {

    private Matrix mMatrix = new Matrix();
    private float mCurrentZoom = 1f;
    private ScaleGestureDetector mScaleDetector;
    private OnZoomFinishedListener mZoomFinishedListener;

    public ZoomImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                mCurrentZoom *= factor;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (mZoomFinishedListener != null) {
                    mZoomFinishedListener.onZoomFinished(mCurrentZoom);
                }
            }
        });
    }

    /**
     * Shows the image at scale times its own size, scaled around (focusX, focusY).
     */
    public void setZoom(float scale, float focusX, float focusY) {
        mCurrentZoom = scale;
        mMatrix.setScale(scale, scale, focusX, focusY);
        setImageMatrix(mMatrix);
    }

    public void setOnZoomFinishedListener(OnZoomFinishedListener listener) {
        mZoomFinishedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // A pinch is not a tap: only single-finger events reach the click handling.
        if (mScaleDetector.isInProgress() || event.getPointerCount() > 1) {
            setPressed(false);
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnZoomFinishedListener {
        void onZoomFinished(float currentZoom);
    }
}
