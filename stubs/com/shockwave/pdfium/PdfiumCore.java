/* Stand-in for com.github.barteksc:pdfium-android (its native libraries cannot load here): reads the document from the descriptor and renders pages into android Bitmaps by handing on to Apache PDFBox. */
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

public class PdfiumCore {

    /**
     * The context is ignored here, while pdfium-android reads the screen density from it.
     */
    public PdfiumCore(Context context) {
    }

    /** Takes the descriptor over: closeDocument closes it. */
    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        PDDocument document = PDDocument.load(new FileInputStream(fd.getFileDescriptor()));
        return new PdfDocument(fd, document);
    }

    public void openPage(PdfDocument doc, int pageIndex) {
        doc.openedPages.put(pageIndex, doc.document.getPage(pageIndex));
    }

    public int getPageWidthPoint(PdfDocument doc, int index) {
        // A page not opened first throws NullPointerException here, while pdfium-android returns
        // 0.
        PDPage page = doc.openedPages.get(index);
        return (int) (isSideways(page) ? page.getCropBox().getHeight() : page.getCropBox().getWidth());
    }

    public int getPageHeightPoint(PdfDocument doc, int index) {
        PDPage page = doc.openedPages.get(index);
        return (int) (isSideways(page) ? page.getCropBox().getWidth() : page.getCropBox().getHeight());
    }

    /** Draws the page scaled to drawSizeX x drawSizeY, on white, at (startX, startY) of the bitmap. */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY, int drawSizeX, int drawSizeY) throws IOException {
        BufferedImage image = new BufferedImage(drawSizeX, drawSizeY, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setBackground(Color.WHITE);
        graphics.clearRect(0, 0, drawSizeX, drawSizeY);
        float scaleX = drawSizeX / (float) getPageWidthPoint(doc, pageIndex);
        float scaleY = drawSizeY / (float) getPageHeightPoint(doc, pageIndex);
        new PDFRenderer(doc.document).renderPageToGraphics(pageIndex, graphics, scaleX, scaleY);
        graphics.dispose();
        int[] pixels = image.getRGB(0, 0, drawSizeX, drawSizeY, null, 0, drawSizeX);
        bitmap.setPixels(pixels, 0, drawSizeX, startX, startY, drawSizeX, drawSizeY);
    }

    public void closeDocument(PdfDocument doc) throws IOException {
        doc.document.close();
        doc.parcelFileDescriptor.close();
    }

    private static boolean isSideways(PDPage page) {
        return page.getRotation() % 180 != 0;
    }
}
