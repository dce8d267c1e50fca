package com.welrolor.minimalreader

import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.io.FileInputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Robolectric (SDK 35) cannot open a PdfRenderer: its PdfProcessor needs libcore members the JVM lacks. This shadow
 * counts the document's page objects instead, so the page count is real; it renders nothing.
 */
@Implements(PdfRenderer::class)
class ShadowPdfRenderer {
    private var pages = 0

    @Implementation
    protected fun __constructor__(input: ParcelFileDescriptor) {
        pages = Regex("/Type\\s*/Page\\b(?!s)").findAll(FileInputStream(input.fileDescriptor).readBytes().decodeToString()).count()
    }

    @Implementation
    protected fun getPageCount() = pages

    @Implementation
    protected fun close() {}
}
