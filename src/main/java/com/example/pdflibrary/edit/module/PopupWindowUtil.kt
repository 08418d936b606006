package com.example.pdflibrary.edit.module

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * Shows the color and shape pickers of the PDF editor in a focusable popup under (or, when there
 * is no room, above) an anchor view.
 */
object PopupWindowUtil {

    /**
     * @param doHackPopWindow places the popup at computed screen coordinates instead of
     * showAsDropDown, which some Android versions place wrongly for tall content.
     * @param needFixDirect shows the popup above the anchor when it does not fit below.
     */
    fun showSelectColorPopupWindow(
        contentView: View,
        anchor: View?,
        x: Float,
        y: Float,
        doHackPopWindow: Boolean,
        needFixDirect: Boolean,
        onDismiss: () -> Unit
    ): PopupWindow = show(contentView, anchor, x, y, doHackPopWindow, needFixDirect, onDismiss)

    fun showSelectGraphPopupWindow(
        contentView: View,
        anchor: View?,
        x: Float,
        y: Float,
        onDismiss: () -> Unit
    ): PopupWindow = show(contentView, anchor, x, y, false, true, onDismiss)

    private fun show(
        contentView: View,
        anchor: View?,
        x: Float,
        y: Float,
        doHackPopWindow: Boolean,
        needFixDirect: Boolean,
        onDismiss: () -> Unit
    ): PopupWindow {
        val popupWindow = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = true
        popupWindow.setOnDismissListener { onDismiss() }
        // Without an anchor there is no window to show in; the popup is handed back unshown.
        if (anchor == null || anchor.windowToken == null) return popupWindow

        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val contentHeight = contentView.measuredHeight
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val screenHeight = anchor.resources.displayMetrics.heightPixels
        val anchorBottom = location[1] + anchor.height
        val above = needFixDirect && anchorBottom + contentHeight + y > screenHeight && location[1] >= contentHeight

        if (doHackPopWindow) {
            val top = if (above) location[1] - contentHeight + y.toInt() else anchorBottom + y.toInt()
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + x.toInt(), top)
        } else {
            val yOff = if (above) -(anchor.height + contentHeight) + y.toInt() else y.toInt()
            popupWindow.showAsDropDown(anchor, x.toInt(), yOff)
        }
        return popupWindow
    }
}
