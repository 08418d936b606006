package com.next.space.cflow.arch.drawable

import android.graphics.drawable.ColorDrawable
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import com.zenrorel.utils.getDp

/**
 * Builds an InsetDrawable: another drawable drawn inside insets.
 */
class InsetBuilder : DrawableBuilder {
    private var drawable: Drawable? = null
    private var left = 0
    private var top = 0
    private var right = 0
    private var bottom = 0

    /**
     * The insets, in dp, or in pixels when [isDp] is false.
     */
    fun setInset(left: Int, top: Int, right: Int, bottom: Int, isDp: Boolean = true): InsetBuilder = apply {
        fun px(value: Int) = if (isDp) value.getDp() else value
        this.left = px(left)
        this.top = px(top)
        this.right = px(right)
        this.bottom = px(bottom)
    }

    fun setDrawable(drawable: Drawable?): InsetBuilder = apply { this.drawable = drawable }

    /**
     * Without a drawable the insets surround a transparent fill.
     */
    override fun build(): Drawable {
        return InsetDrawable(drawable ?: ColorDrawable(Color.TRANSPARENT), left, top, right, bottom)
    }
}
