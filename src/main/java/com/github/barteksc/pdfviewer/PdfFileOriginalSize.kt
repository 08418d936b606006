package com.github.barteksc.pdfviewer

import android.content.res.Resources
import android.graphics.RectF
import com.shockwave.pdfium.util.Size

/**
 * Page sizes in PDF units (points) as the document gives them, before fitting to the view.
 * The served fork keeps them in PdfFile's private originalPageSizes list (indexed like the shown
 * pages) and has no getter for them, so the list is read reflectively; pdfium sizes them in pixels
 * at the screen's dpi (points * densityDpi / 72), turned back into points here.
 */
private val originalPageSizesField by lazy {
    PdfFile::class.java.getDeclaredField("originalPageSizes").apply { isAccessible = true }
}

internal fun PdfFile.getOriginalPageSize(pageIndex: Int): Size {
    @Suppress("UNCHECKED_CAST")
    val sizes = originalPageSizesField.get(this) as List<Size>
    val scale = Resources.getSystem().displayMetrics.densityDpi / 72f
    return sizes[pageIndex].let { Size(Math.round(it.width / scale), Math.round(it.height / scale)) }
}

/**
 * Maps a rectangle in PDF page coordinates (origin at the page's bottom left, y upward) of the
 * given page to view pixels at the current zoom and scroll, for com.example.pdflibrary's
 * foreground layer, which cannot reach the fork's package-private PdfFile. Null while no document
 * is loaded or for a page outside the document.
 */
internal fun PDFView.pageRectToView(pageIndex: Int, pageRect: RectF): RectF? {
    val file = pdfFile ?: return null
    if (pageIndex < 0 || pageIndex >= file.pagesCount) return null
    val original = file.getOriginalPageSize(pageIndex)
    if (original.width == 0 || original.height == 0) return null
    val zoom = zoom
    val scaled = file.getScaledPageSize(pageIndex, zoom)
    val scaleX = scaled.width / original.width
    val scaleY = scaled.height / original.height
    val pageOffset = file.getPageOffset(pageIndex, zoom)
    val secondaryOffset = file.getSecondaryPageOffset(pageIndex, zoom)
    val pageLeft = currentXOffset + if (isSwipeVertical) secondaryOffset else pageOffset
    val pageTop = currentYOffset + if (isSwipeVertical) pageOffset else secondaryOffset
    return RectF(
        pageLeft + pageRect.left * scaleX,
        pageTop + (original.height - pageRect.top) * scaleY,
        pageLeft + pageRect.right * scaleX,
        pageTop + (original.height - pageRect.bottom) * scaleY
    ).apply { sort() }
}

/**
 * The inverse of [pageRectToView]: a rectangle in view pixels on the given page to PDF page
 * coordinates (origin at the page's bottom left, y upward; top is the larger y). Null while no
 * document is loaded or for a page outside the document.
 */
internal fun PDFView.viewRectToPage(pageIndex: Int, viewRect: RectF): RectF? {
    val file = pdfFile ?: return null
    if (pageIndex < 0 || pageIndex >= file.pagesCount) return null
    val original = file.getOriginalPageSize(pageIndex)
    if (original.width == 0 || original.height == 0) return null
    val zoom = zoom
    val scaled = file.getScaledPageSize(pageIndex, zoom)
    val scaleX = scaled.width / original.width
    val scaleY = scaled.height / original.height
    val pageOffset = file.getPageOffset(pageIndex, zoom)
    val secondaryOffset = file.getSecondaryPageOffset(pageIndex, zoom)
    val pageLeft = currentXOffset + if (isSwipeVertical) secondaryOffset else pageOffset
    val pageTop = currentYOffset + if (isSwipeVertical) pageOffset else secondaryOffset
    return RectF(
        (viewRect.left - pageLeft) / scaleX,
        original.height - (viewRect.top - pageTop) / scaleY,
        (viewRect.right - pageLeft) / scaleX,
        original.height - (viewRect.bottom - pageTop) / scaleY
    )
}

/**
 * The 0-based page shown at the view point (x, y), or -1 while no document is loaded.
 */
internal fun PDFView.pageAtViewPoint(x: Float, y: Float): Int {
    val file = pdfFile ?: return -1
    val offset = if (isSwipeVertical) y - currentYOffset else x - currentXOffset
    return file.getPageAtOffset(offset, zoom)
}
