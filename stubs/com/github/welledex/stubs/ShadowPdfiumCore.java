/*
 * Stand-in for com.shockwave.pdfium.PdfiumCore, used only under Robolectric, which cannot load
 * pdfium's Android-only native libraries. It is not pdfium: it reads the real file with PDFBox for
 * the page count and page sizes and draws the pages with PDFBox. Links are not read: every page
 * reports none.
 */
package com.github.welledex.stubs;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(value = PdfiumCore.class, isInAndroidSdk = false)
public class ShadowPdfiumCore {

    private final Map<PdfDocument, PDDocument> documents = new HashMap<>();
    private int dpi;

    /**
     * Loads no native library.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void __constructor__(Context ctx) {
        dpi = ctx.getResources().getDisplayMetrics().densityDpi;
    }

    @Implementation
    protected synchronized PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        PdfDocument document = ReflectionHelpers.callConstructor(PdfDocument.class);
        documents.put(document, ShadowPdfRenderer.load(fd));
        return document;
    }

    @Implementation
    protected synchronized int getPageCount(PdfDocument doc) {
        return documents.get(doc).getNumberOfPages();
    }

    /**
     * Pages need no opening here; the index serves as the page's handle.
     */
    @Implementation
    protected synchronized long openPage(PdfDocument doc, int pageIndex) {
        return pageIndex;
    }

    @Implementation
    protected synchronized Size getPageSize(PdfDocument doc, int index) {
        PDRectangle box = documents.get(doc).getPage(index).getCropBox();
        return new Size((int) (box.getWidth() * dpi / 72), (int) (box.getHeight() * dpi / 72));
    }

    @Implementation
    protected synchronized void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex,
                                                 int startX, int startY, int drawSizeX, int drawSizeY,
                                                 boolean renderAnnot) {
        ShadowPdfRenderer.draw(documents.get(doc), pageIndex, bitmap, startX, startY, drawSizeX, drawSizeY);
    }

    @Implementation
    protected synchronized List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        return new ArrayList<>();
    }

    @Implementation
    protected synchronized void closeDocument(PdfDocument doc) {
        try {
            documents.remove(doc).close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
