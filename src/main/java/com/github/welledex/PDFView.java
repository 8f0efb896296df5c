/*
 * Collects viewer settings into a PDFConfig through a fluent builder and launches PDFViewActivity
 * with it. with() returns an ActivityBuilder, whose constructor stores the activity's application
 * context in the static ctx and the bookmark listener in the static callback. Each setter writes
 * one field of the builder's config and returns the same builder so calls chain. start() puts the
 * config into an Intent under PDFConfig.EXTRA_CONFIG, which PDFViewActivity reads. The activity
 * later calls PDFView.callback directly when the bookmark button is pressed, so the latest with()
 * call decides who hears bookmark events.
 */
package com.github.welledex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.github.welledex.config.PDFConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PDFView {

    /**
     * Set by every ActivityBuilder constructor to the most recent activity's application context;
     * being static, it outlives any single builder, so it holds no activity.
     */
    private static Context ctx;

    /**
     * Shared with PDFViewActivity, which invokes it directly; every call to with() replaces it, so
     * only the last registered listener receives bookmark events.
     */
    static OnBookMarkListener callback;


    abstract static class BaseBuilder{
        /**
         * Each builder gets its own PDFConfig, so settings from one viewer never carry into
         * another.
         */
        PDFConfig config;
        BaseBuilder(Context context) {
            config = new PDFConfig();
        }
    }

    public abstract static class Builder extends BaseBuilder{

        Builder(Activity activity) {
            super(activity);
        }

        public Builder(Fragment fragment){
            super(fragment.getActivity());
        }

        public Builder fromFilepath (@NonNull String filepath) {
            // The path is stored as given, with no check that the file exists.
            config.setFilepath(filepath);
            // Swipe orientation is reset to 1 (vertical), overriding any orientation chosen
            // earlier in the chain.
            config.setSwipeOrientation(1);
            return this;
        }

        public Builder fromFile (Context context, @NonNull String fileName) {
            // fileName is resolved against the app's private files directory, so "doc.pdf" becomes
            // getFilesDir()/doc.pdf; swipe is again forced to vertical.
            File file = new File(context.getFilesDir().getAbsolutePath(), fileName);
            config.setFilepath(file.getAbsolutePath());
            config.setSwipeOrientation(1);
            return this;
        }

        private String getAbsolutePath(@NonNull String filepath, Context context) {

            String filepathLoc = context.getFilesDir().getAbsolutePath()+File.separator+"sample101.pdf";
            Uri uri = Uri.parse(filepathLoc);
            Log.e("File Path ",filepathLoc);
            File file = new File(ctx.getCacheDir(), filepath);
            try {
                InputStream iStream = ctx.getContentResolver().openInputStream(uri);
                FileOutputStream output = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int size;
                while ((size = iStream.read(buffer)) != -1) {
                    output.write(buffer, 0, size);
                }

                iStream.close();
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return file.getAbsolutePath();
        }

        //Set landing page index
        public Builder landingPage(int page) {
            // Passed to the activity as the "index" entry for the first full-page fragment; no
            // range check happens here.
            config.setPage(page);
            return this;
        }

        //Set pdf tool bar Color
        public Builder toolBarColor(String color) {
            // PDFViewActivity feeds this string to Color.parseColor; a value it rejects throws
            // there and is caught, leaving the toolbar unstyled and the title and bookmark message
            // unset.
            config.setToolbarColor(color);
            return this;
        }

        //Set pdf tool bar text Color
        public Builder toolBarTextColor(String color) {
            config.setToolbarTextColor(color);
            return this;
        }

        //Set tool bar title
        public Builder toolBarTitle(String text) {
            config.setToolbarTitle(text);
            return this;
        }

        public Builder setBookmarkToastMessage(String text) {
            // Text shown in the custom toast each time the bookmark button is pressed.
            config.setBookMarkToastText(text);
            return this;
        }

        // 0 = horizontal swipe, 1 = vertical swipe
        private Builder swipeHorizontal(boolean swipeOrientation) {
            config.setSwipeOrientation(swipeOrientation ? 0 : 1);
            return this;
        }

        /**
         * Begins the configured visualization of the PDF.
         */
        public abstract void start();
    }

    /**
     * Registers callback for all viewers and returns a builder bound to activity; nothing opens
     * until start() is called on the result.
     */
    public static Builder with(Activity activity, OnBookMarkListener callback) {
        return new ActivityBuilder(activity, callback);
    }

    static class ActivityBuilder extends Builder implements PDFViewActivity.OnBookmarkSelectedListener {

        private Activity activity;

        ActivityBuilder(Activity activity, OnBookMarkListener callback) {
            super(activity);
            // The statics are assigned here, before start(), so the listener is already in place
            // when the activity's bookmark button fires.
            ctx = activity.getApplicationContext();
            PDFView.callback = callback;
            this.activity = activity;
        }

        @Override
        public void start() {
            Intent intent = new Intent(activity, PDFViewActivity.class);
            // The config travels as a Parcelable extra under the exact key PDFViewActivity reads.
            intent.putExtra(PDFConfig.EXTRA_CONFIG, config);
            activity.startActivity(intent);
        }

        @Override
        public void bookmarkSelected(int page) {
            // Forwards to the static listener rather than one held by this builder, so it reaches
            // whichever listener with() installed last.
            PDFView.callback.onClick(page);
        }
    }

    /**
     * Receives the page index taken from FullPDFViewFragment.bookmarkIndex when the user taps the
     * bookmark button.
     */
    public interface OnBookMarkListener {
        void onClick(int index);
    }
}
