package com.github.welledex.model;

import android.graphics.Bitmap;

/**
 * One rendered page for the grid: its bitmap and its 0-based page index in the PDF.
 */
public class BitmapModel {

    private Bitmap bitmap;
    private int position;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
