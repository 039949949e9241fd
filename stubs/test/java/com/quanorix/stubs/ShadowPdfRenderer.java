// Stands in for Android's PdfRenderer engine under Robolectric (which has no native PdfProcessor), handing on to PDFBox.
package com.quanorix.stubs;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    @RealObject private PdfRenderer realRenderer;
    private FileInputStream stream;
    private PDDocument document;
    private PDFRenderer renderer;
    private PdfRenderer.Page currentPage;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        stream = new FileInputStream(input.getFileDescriptor());
        document = Loader.loadPDF(stream.readAllBytes());
        renderer = new PDFRenderer(document);
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Android's openPage also throws IllegalStateException after close() and
        // IllegalArgumentException for an index outside the document; this stub refuses only a
        // second open page and does not check the index.
        if (currentPage != null) {
            throw new IllegalStateException("Current page not closed");
        }
        currentPage = ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
        return currentPage;
    }

    // Like Android, closing the renderer closes the descriptor: here through the stream, as
    // ParcelFileDescriptor.close() under Robolectric on Java 17 needs --add-opens java.base/java.io.
    @Implementation
    protected void close() throws IOException {
        document.close();
        stream.close();
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private ShadowPdfRenderer owner;
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            this.owner = Shadow.extract(renderer);
            this.index = index;
        }

        @Implementation
        protected int getWidth() {
            PDPage page = owner.document.getPage(index);
            return Math.round(page.getRotation() % 180 == 0 ? page.getCropBox().getWidth() : page.getCropBox().getHeight());
        }

        @Implementation
        protected int getHeight() {
            PDPage page = owner.document.getPage(index);
            return Math.round(page.getRotation() % 180 == 0 ? page.getCropBox().getHeight() : page.getCropBox().getWidth());
        }

        // Fits the page to destClip, or to the whole bitmap; the transform is not used (the app passes null).
        // Android draws over what the bitmap holds; here the page goes onto white, as every caller erases to white first.
        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) throws IOException {
            // renderMode is ignored, and neither the bitmap's config nor the bounds of destClip
            // are checked. Android throws IllegalArgumentException for a mode other than display
            // or print, for a bitmap that is not ARGB_8888, and for a clip outside the bitmap.
            Rect area = destClip != null ? destClip : new Rect(0, 0, destination.getWidth(), destination.getHeight());
            int width = area.width();
            int height = area.height();
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setBackground(Color.WHITE);
            owner.renderer.renderPageToGraphics(index, graphics, (float) width / getWidth(), (float) height / getHeight());
            graphics.dispose();
            int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
            destination.setPixels(pixels, 0, width, area.left, area.top, width, height);
        }

        @Implementation
        protected void close() {
            owner.currentPage = null;
        }
    }
}
