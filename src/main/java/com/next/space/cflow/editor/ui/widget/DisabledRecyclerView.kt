package com.next.space.cflow.editor.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * A list that only shows its rows (the block preview of a small page card, the files of a folder
 * preview): it takes no touch, so taps and scrolls go to the card or list that holds it.
 */
class DisabledRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    // Returning false for the down event tells the parent that no child took the gesture, so the
    // parent handles it (and the rest of it) itself.
    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean = false
}
