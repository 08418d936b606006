/*
 * Shows a bottom sheet whose window neither dims nor blocks what lies behind it. Width values
 * passed to the size setters are stored, and onStart later uses them to lay out the window. On
 * tablets the window gets side margins, while phones use full width. The sheet view and its
 * ancestors are set to wrap their content. The outside-touch view is hidden, and key events are
 * handed to KeymapDispatcher.
 */
package com.next.space.cflow.editor.ui.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.keyboard.KeymapDispatcher
import com.next.space.cflow.arch.utils.isPad
import com.zenrorel.utils.getDp

open class TransparentBottomSheetDialogFragment<T>(res: Int) : BaseBottomDialogFragment<T>(res) {
    
    override val sheetStyle = SheetStyle.BOTTOM_SHEET
    /**
     * Last width passed to setWindowSize or setWindowWidth; onStart reads it only on pad devices.
     */
    private var width = ViewGroup.LayoutParams.MATCH_PARENT
    
    override fun getTheme(): Int {
        return com.next.space.cflow.resources.R.style.BottomSheetDialog_cflow_transparent
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setWindowDimAmount(0f)
    }

    override fun setWindowSize(width: Int, height: Int) {
        super.setWindowSize(width, height)
        this.width = width
    }

    override fun setWindowWidth(width: Int) {
        super.setWindowWidth(width)
        this.width = width
    }

    override fun onStart() {
        window?.attributes?.apply {
            dimAmount = 0f
            // These attributes are set before super.onStart(). FLAG_NOT_TOUCH_MODAL lets touches
            // outside this window reach the windows behind it.
            flags = flags or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        }
        super.onStart()
        // The top margin is always set here, while left and right stay 0 unless the pad branch
        // sets them.
        var outMargin = Rect()
        outMargin.top = 10.getDp()

        //设置铺满全屏
        window?.apply {
            //设计高宽
            if (isPad()) {
                outMargin.left = 20.getDp()
                outMargin.right = 20.getDp()
                // The window is widened by both side margins so the sheet keeps the stored width
                // between them; for example, width 600 with margins of 40 each gives 680.
                setLayout(width + outMargin.left + outMargin.right, ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            //位置靠底部
            setGravity(Gravity.BOTTOM)
        }
        // Modify layout
        bottomSheetView?.let {
            val l: ViewGroup.MarginLayoutParams? = it.layoutParams as? ViewGroup.MarginLayoutParams
            l?.let {
                it.topMargin = outMargin.top
                it.leftMargin = outMargin.left
                it.rightMargin = outMargin.right
            }
            val wrap = it.parent
            var parent = wrap as? View
            // Walks every ancestor up to the root, giving each a WRAP_CONTENT height so the
            // containers fit the sheet instead of filling the window.
            while (parent != null) {
                parent.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                val wrapParent = parent.parent
                parent = wrapParent as? View
            }
        }
        // Hide touch_outside element
        val touchOutside: View? = window?.findViewById(com.google.android.material.R.id.touch_outside)
        // Hidden so that no view in this dialog covers the area around the sheet.
        touchOutside?.visibility = View.GONE
    }

    override fun onKeyEvent(keyCode: Int, event: KeyEvent): Boolean {
        // Each key event goes to KeymapDispatcher, and its result decides whether the event counts
        // as handled.
        return KeymapDispatcher.processKeyEvent(event)
    }
}
