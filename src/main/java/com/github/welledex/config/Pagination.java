/*
 * Renders PDF pages in groups of nine (ITEM_PER_PAGE) into bitmaps, with group g covering pages
 * g*9 through g*9+8. getBitmapDataPositions does this on the calling thread and returns the list.
 * BitmapAsync does it on a background task and reports through the OnPagination listener:
 * showProgress first, then hideProgress, then either onFailure or onSuccess. Both paths share
 * mCurrentPage and close the previous page before opening the next, so one page is open at a time.
 * The PdfRenderer comes from the caller and stays open.
 */
package com.github.welledex.config;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.util.Log;

import com.github.welledex.model.BitmapModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class Pagination {

    private int totalNumItems;
    public static final int ITEM_PER_PAGE = 9;

    private PdfRenderer.Page mCurrentPage;

    public interface OnPagination{

        void showProgress();
        void hideProgress();
        void onSuccess(PdfRenderer.Page page, ArrayList<BitmapModel> bitmaps);
        void onFailure(Exception e);

    }

    private OnPagination listener;

    public Pagination(int size, OnPagination listener) {

        totalNumItems = size;
        this.listener = listener;

    }

    /**
     * With zero items the remainder is 0, so the result is 0 / 9 - 1 = -1.
     */
    public int getTotalPages() {
        // Index of the last group of nine: 20 items give 20 / 9 = 2, while 18 items fill groups 0
        // and 1 exactly, so the remainder is 0 and the last group is 18 / 9 - 1 = 1.
        int remaining = totalNumItems % ITEM_PER_PAGE;
        return remaining > 0 ? totalNumItems / ITEM_PER_PAGE : totalNumItems / ITEM_PER_PAGE - 1;
    }

    /**
     * Walks every page index but renders only those inside the group; for group 1 that is pages 9
     * to 17. A group past the end, such as group 3 of a 20-page file (start 27), yields an empty
     * list, while any exception yields null.
     */
    public   ArrayList<Bitmap> getBitmapDataPositions(int pageGroup, PdfRenderer mPdfRenderer) {
        int start = pageGroup * ITEM_PER_PAGE;
        int end = start + ITEM_PER_PAGE;

        ArrayList<Bitmap> bitmaps = new ArrayList<>();

        try {

                for (int idx = 0; idx < mPdfRenderer.getPageCount(); idx++) {

                    if (mPdfRenderer.getPageCount() <= idx) {
                        return null;
                    }

                    if (idx >= start && idx < end) {

                        if (null != mCurrentPage) {
                            mCurrentPage.close();
                        }
                        // Use `openPage` to open a specific page in PDF.
                        Log.e("Data",""+idx);
                        mCurrentPage = mPdfRenderer.openPage(idx);

                        // A blank bitmap of the page's size is encoded to PNG at quality 100 and
                        // decoded again; the decoded copy is what the page renders into and what
                        // the list holds.
                        Bitmap bitmap = Bitmap.createBitmap(mCurrentPage.getWidth(), mCurrentPage.getHeight(), Bitmap.Config.ARGB_8888);

                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                        InputStream in = new ByteArrayInputStream(bos.toByteArray());

                         Bitmap decodeBitmap = BitmapFactory.decodeStream(in);
                        // Important: the destination bitmap must be ARGB (not RGB).
                        mCurrentPage.render(decodeBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        bitmaps.add(decodeBitmap);


                    }
                }


            // The bitmaps hold the rendering, so the last page is closed, leaving the renderer free
            // to close.
            if (null != mCurrentPage) {
                mCurrentPage.close();
                mCurrentPage = null;
            }
            System.gc();
            return bitmaps;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Inner class, so it reads the outer listener and shares the outer mCurrentPage with
     * getBitmapDataPositions; failure stays null unless doInBackground catches an exception.
     */
    public class BitmapAsync extends AsyncTask<Void,Void,Void>{

        ArrayList<BitmapModel> bitmaps;
        Exception failure;
        int pageGroup;
        PdfRenderer mPdfRenderer;

        public BitmapAsync(int pageGroup, PdfRenderer mPdfRenderer) {
            this.pageGroup = pageGroup;
            this.mPdfRenderer = mPdfRenderer;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listener.showProgress();
        }

        @Override
        protected Void doInBackground(Void... voids) {


            int start = pageGroup * ITEM_PER_PAGE;
            int end = start + ITEM_PER_PAGE;

            Log.e("From", String.valueOf(start));
            Log.e("to", String.valueOf(end));

            try {

                bitmaps = new ArrayList<>();

                for (int idx = 0; idx < mPdfRenderer.getPageCount(); idx++) {

                    if (mPdfRenderer.getPageCount() <= idx) {
                        return null;
                    }

                    if (idx >= start && idx < end) {

                        if (null != mCurrentPage) {
                            mCurrentPage.close();
                            mCurrentPage = null;
                        }
                        // Use `openPage` to open a specific page in PDF.
                        Log.e("Data",""+idx);
                       mCurrentPage = mPdfRenderer.openPage(idx);

                        Bitmap bitmap = Bitmap.createBitmap(mCurrentPage.getWidth(), mCurrentPage.getHeight(), Bitmap.Config.ARGB_8888);

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                        InputStream inputStream = new ByteArrayInputStream(baos.toByteArray());

                        Bitmap decodeBitmap = BitmapFactory.decodeStream(inputStream);

                        mCurrentPage.render(decodeBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                        BitmapModel bitmapModel = new BitmapModel();
                        bitmapModel.setBitmap(decodeBitmap);
                        // Records the page's own index, which equals idx, so each bitmap keeps its
                        // absolute page number, e.g. 10 for the second page of group 1.
                        bitmapModel.setPosition(mCurrentPage.getIndex());
                        bitmaps.add(bitmapModel);


                    }
                }

                // On success the last page opened is left open in mCurrentPage and handed to
                // onSuccess.
                return null;

            } catch (Exception e) {
                e.printStackTrace();
                // Reported by onPostExecute on the main thread; a page this task opened is closed.
                failure = e;
                if (null != mCurrentPage) {
                    mCurrentPage.close();
                    mCurrentPage = null;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            listener.hideProgress();
            // A caught exception wins: onFailure is reported and onSuccess is skipped, even if
            // some bitmaps were already made.
            if (null != failure) {
                listener.onFailure(failure);
                return;
            }
            // For an empty group the list is empty, and the page passed is whatever mCurrentPage
            // held before, possibly null.
            listener.onSuccess(mCurrentPage,bitmaps);
        }
    }
}
