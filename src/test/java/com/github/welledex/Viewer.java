package com.github.welledex;

import android.app.Activity;
import android.content.Intent;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * What the tests share: a caller app's activity, a PDF written with PDFBox, and the viewer
 * activity built from the Intent that the caller's start() sent.
 */
public final class Viewer {

    private static ActivityController<PDFViewActivity> viewer;

    private Viewer() {
    }

    public static Activity caller() {
        // Background work runs at once, so each load finishes while the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Writes a PDF of the given pages, each showing its 1-based number and 600 points plus that
     * number wide, so that a page's width tells which page it is.
     */
    public static File writePdf(File file, int pages) throws IOException {
        try (PDDocument document = new PDDocument()) {
            for (int i = 1; i <= pages; i++) {
                PDPage page = new PDPage(new PDRectangle(600 + i, 800));
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.beginText();
                    content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 48);
                    content.newLineAtOffset(72, 600);
                    content.showText("Page " + i);
                    content.endText();
                }
            }
            document.save(file);
        }
        return file;
    }

    /**
     * Builds the PDFViewActivity that the caller started, and lets it load.
     */
    public static PDFViewActivity open(Activity caller) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        viewer = Robolectric.buildActivity(PDFViewActivity.class, intent).setup().visible();
        idleMainLooper();
        return viewer.get();
    }

    /**
     * Recreates the viewer activity last opened from its saved state, as a rotation does.
     */
    public static PDFViewActivity recreate() {
        viewer.recreate();
        idleMainLooper();
        return viewer.get();
    }
}
