package com.next.space.cflow.editor.ui.widget.spans

import android.text.TextPaint
import android.text.style.CharacterStyle
import com.next.space.block.common.color.BaseColorList
import com.next.space.cflow.arch.span.RectBgSpan
import com.zenrorel.utils.getDp

/**
 * Tag style whose text and background colours are both derived from one colour through
 * BaseColorList; no vertical padding.
 */
class TagSpanMultipleLines(private val color: Int) : CharacterStyle(), RectBgSpan {

    companion object {
        /**
         * Lazy, so the dp conversion runs on first use and not when the class loads.
         */
        val radius by lazy { getDp(2f).toFloat() }
    }


    override fun updateDrawState(tp: TextPaint?) {
        tp?.color = BaseColorList.getTagTextColor(color)
    }

    override fun getRadius() = radius

    override fun getColor() = BaseColorList.getTagBackgroundColor(color)

    override fun verticalPadding() = 0
}
