package com.next.space.image

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.Log
import androidx.appcompat.widget.AppCompatImageView

/**
 * ImageView for images loaded into recycled list rows: drawing a bitmap that was already recycled
 * (a row reused while an old request still held it) throws; such a frame is skipped instead of
 * crashing, and the next load redraws the view.
 */
class SafeImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    override fun onDraw(canvas: Canvas) {
        try {
            super.onDraw(canvas)
        } catch (e: RuntimeException) {
            // "Canvas: trying to use a recycled bitmap"
            Log.w(TAG, "skip drawing: ${e.message}")
        }
    }

    private companion object {
        const val TAG = "SafeImageView"
    }
}
