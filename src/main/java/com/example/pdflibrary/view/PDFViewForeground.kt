package com.example.pdflibrary.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.example.pdflibrary.edit.PdfEditGraph
import com.example.pdflibrary.edit.module.EditGraphData
import com.example.pdflibrary.edit.module.EditPdfData
import com.github.barteksc.pdfviewer.pageRectToView

/**
 * The annotation layer of a PDFView: the annotations of the document by page and key, drawn over
 * the rendered pages (text highlights filled, shapes outlined, in the annotation's color).
 */
class PDFViewForeground {

    private val dataByPage = sortedMapOf<Int, LinkedHashMap<String, EditPdfData>>()

    private val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val graphPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }

    /** Every annotation in reading order (page, then top to bottom, then left to right). */
    val sortData: List<EditPdfData>
        get() = dataByPage.values.flatMap { it.values }.sorted()

    /** Adds the annotation under its key on the page, or replaces the one already there. */
    fun addOrUpdateData(page: Int, key: String, data: EditPdfData) {
        dataByPage.getOrPut(page) { LinkedHashMap() }[key] = data
    }

    fun clearAllData() {
        dataByPage.clear()
    }

    /** While false the layer draws nothing (its data is kept). */
    var isVisible: Boolean = true

    fun draw(pdfView: PDFView, canvas: Canvas) {
        if (!isVisible) return
        val pageRect = RectF()
        for ((page, pageData) in dataByPage) {
            for (data in pageData.values) {
                val rects = data.rectFDataList ?: continue
                for (rectData in rects) {
                    pageRect.set(rectData.left, rectData.top, rectData.right, rectData.bottom)
                    // The annotations' pages count from 1, the view's from 0.
                    val viewRect = pdfView.pageRectToView(page - 1, pageRect) ?: continue
                    if (data is EditGraphData) {
                        graphPaint.color = data.color.getColor(1f)
                        if (data.editGraph == PdfEditGraph.Circle) {
                            canvas.drawOval(viewRect, graphPaint)
                        } else {
                            canvas.drawRect(viewRect, graphPaint)
                        }
                    } else {
                        highlightPaint.color = data.color.getColor(0.4f)
                        canvas.drawRect(viewRect, highlightPaint)
                    }
                }
            }
        }
    }
}
