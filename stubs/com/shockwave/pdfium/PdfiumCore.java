// Stand-in for pdfium-android's PdfiumCore (native on Android): the same calls done by Apache PDFBox.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PdfiumCore {

    /**
     * Ignores the context, unlike pdfium-android, which reads the display density from it.
     */
    public PdfiumCore(Context context) {
    }

    /** Reads the whole PDF behind fd, then closes the descriptor (PDFBox keeps the bytes). */
    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        try (InputStream in = new FileInputStream(fd.getFileDescriptor())) {
            return new PdfDocument(PDDocument.load(in));
        }
    }

    public int getPageCount(PdfDocument doc) {
        return doc.document.getNumberOfPages();
    }

    /** Pages need no opening in PDFBox; the index serves as the page handle. */
    public long openPage(PdfDocument doc, int pageIndex) {
        return pageIndex;
    }

    public int getPageWidthPoint(PdfDocument doc, int index) {
        return (int) pageSize(doc, index)[0];
    }

    public int getPageHeightPoint(PdfDocument doc, int index) {
        return (int) pageSize(doc, index)[1];
    }

    /** Draws page pageIndex scaled to drawSizeX x drawSizeY with its top-left corner at (startX, startY) of bitmap. */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex,
                                 int startX, int startY, int drawSizeX, int drawSizeY) {
        BufferedImage page;
        try {
            float[] size = pageSize(doc, pageIndex);
            float scale = Math.max(drawSizeX / size[0], drawSizeY / size[1]);
            page = doc.renderer.renderImage(pageIndex, scale);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot render page " + pageIndex, e);
        }
        BufferedImage scaled = new BufferedImage(drawSizeX, drawSizeY, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(page, 0, 0, drawSizeX, drawSizeY, null);
        g.dispose();
        int[] pixels = scaled.getRGB(0, 0, drawSizeX, drawSizeY, null, 0, drawSizeX);
        bitmap.setPixels(pixels, 0, drawSizeX, startX, startY, drawSizeX, drawSizeY);
    }

    /** Releases the document; its pages can't be read afterwards. */
    public void closeDocument(PdfDocument doc) {
        try {
            doc.document.close();
        } catch (IOException ignored) {
        }
    }

    /** Width and height in points as the page is shown, that is after its rotation. */
    private static float[] pageSize(PdfDocument doc, int index) {
        PDPage page = doc.document.getPage(index);
        PDRectangle box = page.getCropBox();
        int rotation = page.getRotation();
        if (rotation == 90 || rotation == 270) {
            return new float[]{box.getHeight(), box.getWidth()};
        }
        return new float[]{box.getWidth(), box.getHeight()};
    }
}
