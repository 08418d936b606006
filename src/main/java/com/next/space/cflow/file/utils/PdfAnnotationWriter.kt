package com.next.space.cflow.file.utils

import com.next.space.block.model.PDFCoordinate
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.graphics.color.PDColor
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB
import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup
import java.io.File
import java.io.OutputStream

/**
 * Writes annotations into a copy of a PDF, for "export PDF with annotations". It stands in for the
 * PDFium annotation editing of the app's private PDF library (nativeCreateAnnot,
 * nativeSetAnnotRect, nativeAppendAnnotPoints, nativeSetAnnotColor, nativeCreatePageObject,
 * nativeSetPageObjectColor, nativeAppendPageObject, nativeSaveAsCopy), which the served
 * pdfium-android does not have; the copy is made with Apache PDFBox (already used for the PDF
 * files of the app). Coordinates are PDF page coordinates (origin at the page's bottom left; of a
 * PDFCoordinate, x/xMax are the left/right and y/yMax the two horizontal edges, read as in
 * PdfDataConvertUtil: the larger is the top) and colours ARGB ints, whose alpha becomes the opacity.
 */
object PdfAnnotationWriter {

    /** Opens [source] (with [password] when it is encrypted) for [write] to add to, then saves it to [output]. */
    fun writeCopy(source: File, password: String?, output: OutputStream, write: (PDDocument) -> Unit) {
        PDDocument.load(source, password.orEmpty()).use { document ->
            write(document)
            document.save(output)
        }
    }

    /** A highlight annotation over the rectangle on the 0-based page (the annot type 9 of PDFium). */
    fun addHighlight(document: PDDocument, page: Int, rect: PDFCoordinate, color: Int) {
        if (page < 0 || page >= document.numberOfPages) return
        val left = rect.x ?: 0f
        val right = rect.xMax ?: 0f
        val top = maxOf(rect.y ?: 0f, rect.yMax ?: 0f)
        val bottom = minOf(rect.y ?: 0f, rect.yMax ?: 0f)
        val highlight = PDAnnotationTextMarkup(PDAnnotationTextMarkup.SUB_TYPE_HIGHLIGHT).apply {
            rectangle = PDRectangle(left, bottom, right - left, top - bottom)
            // Upper left, upper right, lower left, lower right.
            quadPoints = floatArrayOf(left, top, right, top, left, bottom, right, bottom)
            this.color = PDColor(rgb(color), PDDeviceRGB.INSTANCE)
            constantOpacity = alpha(color)
        }
        document.getPage(page).annotations.add(highlight)
    }

    /** A rectangle or an ellipse stroked onto the content of the 0-based page. */
    fun addShape(document: PDDocument, page: Int, rect: PDFCoordinate, color: Int, isRect: Boolean) {
        if (page < 0 || page >= document.numberOfPages) return
        val x = rect.x ?: 0f
        val y = minOf(rect.y ?: 0f, rect.yMax ?: 0f)
        val width = (rect.xMax ?: 0f) - x
        val height = maxOf(rect.y ?: 0f, rect.yMax ?: 0f) - y
        PDPageContentStream(document, document.getPage(page), PDPageContentStream.AppendMode.APPEND, true, true).use { content ->
            content.setGraphicsStateParameters(PDExtendedGraphicsState().apply {
                strokingAlphaConstant = alpha(color)
            })
            val (r, g, b) = rgb(color).toList()
            content.setStrokingColor(r, g, b)
            content.setLineWidth(2f)
            if (isRect) {
                content.addRect(x, y, width, height)
            } else {
                addEllipse(content, x, y, width, height)
            }
            content.stroke()
        }
    }

    /** An ellipse in the box as four Bézier arcs (control distance 0.5523 of each half axis). */
    private fun addEllipse(content: PDPageContentStream, x: Float, y: Float, width: Float, height: Float) {
        val k = 0.5523f
        val rx = width / 2
        val ry = height / 2
        val cx = x + rx
        val cy = y + ry
        content.moveTo(cx + rx, cy)
        content.curveTo(cx + rx, cy + k * ry, cx + k * rx, cy + ry, cx, cy + ry)
        content.curveTo(cx - k * rx, cy + ry, cx - rx, cy + k * ry, cx - rx, cy)
        content.curveTo(cx - rx, cy - k * ry, cx - k * rx, cy - ry, cx, cy - ry)
        content.curveTo(cx + k * rx, cy - ry, cx + rx, cy - k * ry, cx + rx, cy)
        content.closePath()
    }

    private fun rgb(color: Int): FloatArray = floatArrayOf(
        ((color shr 16) and 0xFF) / 255f,
        ((color shr 8) and 0xFF) / 255f,
        (color and 0xFF) / 255f
    )

    private fun alpha(color: Int): Float = ((color ushr 24) and 0xFF) / 255f
}
