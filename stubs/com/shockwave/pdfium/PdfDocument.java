/* Stand-in for com.github.barteksc:pdfium-android (its native libraries cannot load here): an open document, held as an Apache PDFBox PDDocument. */
package com.shockwave.pdfium;

import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

import java.util.HashMap;
import java.util.Map;

/**
 * Lacks the real class's Meta and Bookmark types.
 */
public class PdfDocument {
    final ParcelFileDescriptor parcelFileDescriptor;
    final PDDocument document;
    final Map<Integer, PDPage> openedPages = new HashMap<>();

    PdfDocument(ParcelFileDescriptor parcelFileDescriptor, PDDocument document) {
        this.parcelFileDescriptor = parcelFileDescriptor;
        this.document = document;
    }
}
