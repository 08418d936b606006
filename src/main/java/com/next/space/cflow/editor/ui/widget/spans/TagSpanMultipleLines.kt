/*
 * Colours tag text from a tag palette and, as a RectBgSpan, exposes the matching background
 * colour, corner radius and zero vertical padding for whoever draws the rectangles.
 */
package com.next.space.cflow.editor.ui.widget.spans

import android.text.TextPaint
import android.text.style.CharacterStyle
import com.next.space.block.common.color.BaseColorList
import com.next.space.cflow.arch.span.RectBgSpan
import com.zenrorel.utils.getDp

class TagSpanMultipleLines(private val tagColor: Int) : CharacterStyle(), RectBgSpan {

    companion object {
        /**
         * Computed once on first use and shared by all instances.
         */
        val radius by lazy { getDp(2f).toFloat() }
    }


    override fun updateDrawState(tp: TextPaint?) {
        tp?.color = BaseColorList.getTagTextColor(tagColor)
    }

    override val radius: Float
        get() = Companion.radius

    override val color: Int
        get() = BaseColorList.getTagBackgroundColor(tagColor)

    override fun verticalPadding() = 0
}
