package com.github.barteksc.pdfviewer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.PopupWindow

import com.example.pdflibrary.edit.PdfEditColor
import com.example.pdflibrary.edit.PdfEditGraph
import com.example.pdflibrary.edit.PdfEditMode
import com.example.pdflibrary.edit.dealinterface.AnnotationActionInterface
import com.example.pdflibrary.edit.dealinterface.BusinessInterface
import com.example.pdflibrary.edit.dealinterface.EditTextInterface
import com.example.pdflibrary.edit.dealinterface.SelectColorInterface
import com.example.pdflibrary.edit.module.EditGraphData
import com.example.pdflibrary.edit.module.EditPdfData
import com.example.pdflibrary.edit.module.EditTextData
import com.example.pdflibrary.edit.module.RectFData
import com.example.pdflibrary.view.PDFView
import com.shockwave.pdfium.util.Size
import com.zenrorel.utils.getDp
import kotlin.math.abs

class PDFViewHook(
    context: Context?, set: AttributeSet?
) : PDFView(context, set) {

    /**
     * Set only while super.onDetachedFromWindow runs, so recycle can tell a detach-driven call
     * from an explicit one.
     */
    private var isDetaching: Boolean = false
    internal var recycleOnDetach: (()-> Unit)? = null

    /**
     * A recycle triggered by detaching runs the callback instead of recycling, when a callback is
     * set; any other call recycles normally.
     */
    override fun recycle() {
        val recycleOnDetach = recycleOnDetach
        if (isDetaching && recycleOnDetach != null) {
            recycleOnDetach.invoke()
        } else {
            super.recycle()
        }
    }

    /**
     * Recycles without the detach check, for the callback owner to use when it decides to release
     * the view.
     */
    internal fun recycleNow() {
        super.recycle()
    }

    override fun onDetachedFromWindow() {
        annotationPopup?.dismiss()
        isDetaching = true
        try {
            super.onDetachedFromWindow()
        } finally {
            isDetaching = false
        }
    }

    override fun loadPageByOffset() {
        super.loadPageByOffset()
    }

    fun getSecondaryPageOffset(pageIndex: Int): Float {
        return pdfFile.getSecondaryPageOffset(pageIndex, getZoom())
    }

    fun jumpToPageWithPageRect(pageIndex: Int, rect: RectF) {
        val pdfFile = this.pdfFile ?: return
        val pgIndex = pdfFile.determineValidPageNumberFrom(pageIndex)
        val pageSize = pdfFile.getOriginalPageSize(pgIndex)
        // A zero-sized page has no usable mapping and would divide by zero in the offset math.
        if (pageSize.width == 0 || pageSize.height == 0) {
            return
        }
        val deviceSize = pdfFile.mapRectToDevice(
            pgIndex, 0, 0, pageSize.width, pageSize.height, rect
        )
        deviceSize?.let {
            jumpToPageWithDeviceOffset(
                pageIndex, it.left, it.top
            )
        }
    }

    fun jumpToPageWithDeviceOffset(
        pageIndex: Int,
        dx: Float,
        dy: Float
    ) {
        val pdfFile = this.pdfFile ?: return
        val pgIndex = pdfFile.determineValidPageNumberFrom(pageIndex)
        val pageSize = pdfFile.getOriginalPageSize(pgIndex)
        if (pageSize.width == 0 || pageSize.height == 0) {
            return
        }
        val pageDeviceSize = pdfFile.getScaledPageSize(pgIndex, getZoom())
        val zoom = getZoom()

        // Device pixels per page unit. For example, a page 600 wide shown 1200 wide gives 2, so dx
        // 10 becomes 20 pixels.
        val densityOfTwoCoordinates = pageDeviceSize.width / pageSize.width
        val pageOffset = pdfFile.getPageOffset(pgIndex, zoom)
        val firstValue = if (isSwipeVertical) {(dy/pageSize.height) * pageDeviceSize.height}
        else {
            (dx/pageSize.width) * pageDeviceSize.width
        }

        var pageOffsetDeviceSize = pageOffset + firstValue
        val windowsSize = if (isSwipeVertical) {
            height
        } else {
            width
        }
        // Floored at 0 so a document shorter than the window does not produce a negative scroll
        // limit.
        val maxOffsetDeviceSize = (pdfFile.getDocLen(zoom) - windowsSize).coerceAtLeast(0f)
        if (pageOffsetDeviceSize > maxOffsetDeviceSize) {
            pageOffsetDeviceSize = maxOffsetDeviceSize
        }
        var secondaryDeviceSize = pdfFile.getSecondaryPageOffset(pgIndex, zoom) +
                if (isSwipeVertical) {
            dx * densityOfTwoCoordinates
        } else {
            dy * densityOfTwoCoordinates
        }
        // Keep a 40dp margin before the target so it does not sit flush against the edge of the
        // view.
        pageOffsetDeviceSize -= getDp(40)
        val leftTopRemain = getDp(40)
        secondaryDeviceSize -= leftTopRemain
        if (isSwipeVertical) {
            // moveTo takes content offsets, so scroll distances are negated.
            moveTo(-secondaryDeviceSize,-pageOffsetDeviceSize, true)
        } else {
            moveTo(-pageOffsetDeviceSize,-secondaryDeviceSize, true)
        }
        // Load pages for the new offset immediately rather than waiting for the next scroll.
        loadPageByOffset()
    }

    // ---- Annotation editing: the toolbar's tool, shape and colour, and the host that saves ----

    private var businessInterface: BusinessInterface? = null

    /** The host that saves the annotations drawn on the pages and deletes the erased ones. */
    fun setBusinessInterface(businessInterface: BusinessInterface?) {
        this.businessInterface = businessInterface
    }

    /** The tool in use. GRAPH draws a shape with one finger, TEXT highlights the text dragged over
     * (through [textSelector]), ERASER deletes the annotation tapped; NONE scrolls and zooms. */
    var editMode: PdfEditMode = PdfEditMode.NONE
        private set
    private var editColor: PdfEditColor = PdfEditColor.YELLOW
    private var editGraph: PdfEditGraph = PdfEditGraph.Rectangle

    /** The tablet layout, as the host reports it. */
    private var padMode: Boolean = false

    fun isPadMode(): Boolean = padMode

    fun setPadMode(padMode: Boolean) {
        this.padMode = padMode
    }

    fun editModeChange(mode: PdfEditMode) {
        editMode = mode
        drawStartX = Float.NaN
        invalidate()
    }

    fun colorChange(color: PdfEditColor) {
        editColor = color
    }

    fun graphChange(graph: PdfEditGraph) {
        editGraph = graph
    }

    /** Removes every annotation drawn over the pages (they are added again from the document). */
    fun clearAllLayers() {
        pdfViewForeground.clearAllData()
        invalidate()
    }

    /** Hides the annotation layer while true, e.g. while the host snapshots the page under a shape. */
    fun setNotDrawForeground(notDraw: Boolean) {
        pdfViewForeground.isVisible = !notDraw
    }

    /**
     * Finds the text between two points of a page (0-based page, PDF page coordinates) for the TEXT
     * tool and hands it on as a highlight, or does nothing when there is no text there. The fork has
     * no text layer, so the host reads the text from its own copy of the document.
     */
    var textSelector: ((pageIndex: Int, start: PointF, end: PointF, onSelected: (EditTextData) -> Unit) -> Unit)? = null

    /** The size of the page in PDF units as the document gives it, null while no document is loaded. */
    fun getOriginalPageSize(pageIndex: Int): Size? = pdfFile?.getOriginalPageSize(pageIndex)

    private var drawStartX = Float.NaN
    private var drawStartY = Float.NaN
    private val drawRect = RectF()
    private val drawPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }
    private val selectionPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        return when (editMode) {
            PdfEditMode.GRAPH, PdfEditMode.TEXT -> onGraphTouch(event)
            PdfEditMode.ERASER -> onEraserTouch(event)
            else -> {
                trackAnnotationTap(event)
                super.dispatchTouchEvent(event)
            }
        }
    }

    private fun onGraphTouch(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                drawStartX = event.x
                drawStartY = event.y
                drawRect.set(event.x, event.y, event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> if (!drawStartX.isNaN()) {
                drawRect.set(drawStartX, drawStartY, event.x, event.y)
                drawRect.sort()
                invalidate()
            }
            MotionEvent.ACTION_UP -> if (!drawStartX.isNaN()) {
                drawRect.set(drawStartX, drawStartY, event.x, event.y)
                drawRect.sort()
                val startX = drawStartX
                drawStartX = Float.NaN
                if (editMode == PdfEditMode.TEXT) {
                    selectText(startX, drawStartY, event.x, event.y)
                } else {
                    createGraphAnnotation(RectF(drawRect))
                }
                invalidate()
            }
            MotionEvent.ACTION_CANCEL -> {
                drawStartX = Float.NaN
                invalidate()
            }
        }
        return true
    }

    /**
     * A shape at least 8dp on each side, on the page under its centre (clipped to that page), is
     * handed to the host, which snapshots the area, uploads it and saves the annotation.
     */
    private fun createGraphAnnotation(viewRect: RectF) {
        if (viewRect.width() < getDp(8) || viewRect.height() < getDp(8)) return
        val page = pageAtViewPoint(viewRect.centerX(), viewRect.centerY())
        val pageSize = getOriginalPageSize(page) ?: return
        val pageRect = viewRectToPage(page, viewRect) ?: return
        val left = pageRect.left.coerceIn(0f, pageSize.width.toFloat())
        val right = pageRect.right.coerceIn(0f, pageSize.width.toFloat())
        val top = pageRect.top.coerceIn(0f, pageSize.height.toFloat())
        val bottom = pageRect.bottom.coerceIn(0f, pageSize.height.toFloat())
        if (left >= right || bottom >= top) return
        val data = EditGraphData().apply {
            this.page = page + 1
            color = editColor
            editGraph = this@PDFViewHook.editGraph
            rectFDataList.add(RectFData(left, top, right, bottom))
            val shown = pageRectToView(page, RectF(left, top, right, bottom)) ?: viewRect
            this.viewRect = Rect(
                shown.left.toInt().coerceAtLeast(0),
                shown.top.toInt().coerceAtLeast(0),
                shown.right.toInt().coerceAtMost(this@PDFViewHook.width),
                shown.bottom.toInt().coerceAtMost(this@PDFViewHook.height)
            )
        }
        businessInterface?.createPdfAnnotation(data, AnnotationActionInterface { code ->
            val key = data.key
            if (code == 0 && key != null) {
                pdfViewForeground.addOrUpdateData(data.page, key, data)
                invalidate()
            }
        })
    }

    /**
     * The text from where the drag started to where it ended, on the page under the start point, is
     * highlighted in the tool's colour once the host has saved it.
     */
    private fun selectText(startX: Float, startY: Float, endX: Float, endY: Float) {
        val page = pageAtViewPoint(startX, startY)
        val start = viewRectToPage(page, RectF(startX, startY, startX, startY)) ?: return
        val end = viewRectToPage(page, RectF(endX, endY, endX, endY)) ?: return
        val color = editColor
        textSelector?.invoke(page, PointF(start.left, start.top), PointF(end.left, end.top)) { data ->
            data.color = color
            businessInterface?.createPdfAnnotation(data, AnnotationActionInterface { code ->
                val key = data.key
                if (code == 0 && key != null) {
                    pdfViewForeground.addOrUpdateData(data.page, key, data)
                    invalidate()
                }
            })
        }
    }

    /** A tap deletes the annotation under the finger (the last drawn one when several overlap). */
    private fun onEraserTouch(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            val hit = annotationAt(event.x, event.y)
            if (hit != null) {
                businessInterface?.deletePdfAnnotation(hit.first, AnnotationActionInterface { code ->
                    if (code == 2) invalidate()
                })
            }
        }
        return true
    }

    /** The annotation drawn under the view point (the last drawn one when several overlap), with
     * the view rectangle that covers all of its rectangles. */
    private fun annotationAt(x: Float, y: Float): Pair<EditPdfData, RectF>? {
        val pageRect = RectF()
        for (data in pdfViewForeground.sortData.asReversed()) {
            val covered = RectF()
            var hit = false
            for (rect in data.rectFDataList.orEmpty()) {
                pageRect.set(rect.left, rect.top, rect.right, rect.bottom)
                val viewRect = pageRectToView(data.page - 1, pageRect) ?: continue
                if (viewRect.contains(x, y)) hit = true
                if (covered.isEmpty) covered.set(viewRect) else covered.union(viewRect)
            }
            if (hit) return data to covered
        }
        return null
    }

    // ---- The toolbar over a tapped annotation (copy, recolour, remove), from the host's widgets ----

    private var tapDownX = Float.NaN
    private var tapDownY = 0f
    private var tapDownTime = 0L
    private var annotationPopup: PopupWindow? = null

    /** A tap (no drag, no long press) on an annotation while no tool is in use opens its toolbar;
     * the touches still scroll and zoom the pages as usual. */
    private fun trackAnnotationTap(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                tapDownX = event.x
                tapDownY = event.y
                tapDownTime = event.eventTime
            }
            MotionEvent.ACTION_UP -> {
                val slop = ViewConfiguration.get(context).scaledTouchSlop
                if (!tapDownX.isNaN() && abs(event.x - tapDownX) < slop && abs(event.y - tapDownY) < slop &&
                    event.eventTime - tapDownTime < ViewConfiguration.getLongPressTimeout()
                ) {
                    annotationAt(event.x, event.y)?.let { (data, viewRect) -> showAnnotationMenu(data, viewRect) }
                }
                tapDownX = Float.NaN
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_DOWN -> tapDownX = Float.NaN
        }
    }

    private fun showAnnotationMenu(data: EditPdfData, viewRect: RectF) {
        val business = businessInterface ?: return
        val widget = business.getEditTextWidget(data)
        val content = widget as? View ?: return
        val popup = showPopup(content, viewRect)
        widget.setEditTextInterface(object : EditTextInterface {
            override fun openColorWindow() {
                popup.dismiss()
                showColorMenu(data, viewRect)
            }

            override fun copyLabel(isRef: Boolean) {
                popup.dismiss()
                business.copyLabel(data, isRef)
            }

            override fun copyQuote() {
                popup.dismiss()
                business.copyQuote(data)
            }

            override fun copyLink() {
                popup.dismiss()
                business.copyLink(data)
            }

            override fun cleanColor() {
                popup.dismiss()
                business.deletePdfAnnotation(data, AnnotationActionInterface { code ->
                    if (code == 2) invalidate()
                })
            }
        })
    }

    /** The picked colour is shown at once and saved; a failed save puts the old colour back. */
    private fun showColorMenu(data: EditPdfData, viewRect: RectF) {
        val business = businessInterface ?: return
        val widget = business.getSelectColorWidget(data.color)
        val content = widget as? View ?: return
        val popup = showPopup(content, viewRect)
        widget.setSelectColorInterface(SelectColorInterface { color ->
            popup.dismiss()
            if (color == null || color == data.color) return@SelectColorInterface
            val oldColor = data.color
            data.color = color
            invalidate()
            business.updatePdfAnnotation(data, AnnotationActionInterface { code ->
                if (code == -1) {
                    data.color = oldColor
                }
                invalidate()
            })
        })
    }

    /** Shows the content centred over the annotation's rectangle, or under it when there is no room above. */
    private fun showPopup(content: View, viewRect: RectF): PopupWindow {
        annotationPopup?.dismiss()
        val popup = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popup.isOutsideTouchable = true
        popup.setOnDismissListener { if (annotationPopup === popup) annotationPopup = null }
        annotationPopup = popup
        if (windowToken == null) return popup
        content.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val location = IntArray(2)
        getLocationOnScreen(location)
        val x = (location[0] + viewRect.centerX() - content.measuredWidth / 2f).toInt().coerceAtLeast(0)
        val above = location[1] + viewRect.top.toInt() - content.measuredHeight
        val y = if (above >= location[1]) above else location[1] + viewRect.bottom.toInt()
        popup.showAtLocation(this, Gravity.NO_GRAVITY, x, y)
        return popup
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (editMode == PdfEditMode.TEXT && !drawStartX.isNaN() && !drawRect.isEmpty) {
            selectionPaint.color = editColor.getColor(0.4f)
            canvas.drawRect(drawRect, selectionPaint)
        } else if (editMode == PdfEditMode.GRAPH && !drawStartX.isNaN() && !drawRect.isEmpty) {
            drawPaint.color = editColor.getColor(1f)
            if (editGraph == PdfEditGraph.Circle) {
                canvas.drawOval(drawRect, drawPaint)
            } else {
                canvas.drawRect(drawRect, drawPaint)
            }
        }
    }
}
