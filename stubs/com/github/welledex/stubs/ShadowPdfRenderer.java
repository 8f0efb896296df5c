/*
 * Stand-in for android.graphics.pdf.PdfRenderer and its Page, used only under Robolectric, which
 * has no working PdfRenderer. It is not the host's renderer: it reads the real file with PDFBox
 * for the page count and the page sizes (in points) and draws the pages with PDFBox.
 */
package com.github.welledex.stubs;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    @RealObject
    private PdfRenderer realRenderer;
    private PDDocument document;

    /**
     * Reads the whole file behind the descriptor; the descriptor stays open for its owner.
     */
    static PDDocument load(ParcelFileDescriptor input) throws IOException {
        return Loader.loadPDF(new FileInputStream(input.getFileDescriptor()).readAllBytes());
    }

    /**
     * Draws page index into bitmap, scaled to width × height pixels with its top left corner at
     * (x, y); what the page does not cover is white.
     */
    static void draw(PDDocument document, int index, Bitmap bitmap, int x, int y, int width, int height) {
        PDRectangle box = document.getPage(index).getCropBox();
        BufferedImage image = new BufferedImage(bitmap.getWidth(), bitmap.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setBackground(Color.WHITE);
        graphics.clearRect(0, 0, image.getWidth(), image.getHeight());
        graphics.translate(x, y);
        try {
            new PDFRenderer(document).renderPageToGraphics(index, graphics, width / box.getWidth(), height / box.getHeight());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            graphics.dispose();
        }
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        bitmap.setPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
    }

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        document = load(input);
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() {
        try {
            document.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {

        private PDDocument document;
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            this.document = ((ShadowPdfRenderer) Shadow.extract(renderer)).document;
            this.index = index;
        }

        @Implementation
        protected int getIndex() {
            return index;
        }

        @Implementation
        protected int getWidth() {
            return (int) document.getPage(index).getCropBox().getWidth();
        }

        @Implementation
        protected int getHeight() {
            return (int) document.getPage(index).getCropBox().getHeight();
        }

        /**
         * Fills the whole bitmap with the page; callers here pass no clip and no transform.
         */
        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            draw(document, index, destination, 0, 0, destination.getWidth(), destination.getHeight());
        }

        @Implementation
        protected void close() {
        }
    }
}
