package com.github.barteksc.pdfviewer

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet

import com.example.pdflibrary.view.PDFView
import com.zenrorel.utils.getDp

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
}
