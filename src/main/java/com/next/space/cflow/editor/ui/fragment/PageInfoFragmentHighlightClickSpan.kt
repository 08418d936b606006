package com.next.space.cflow.editor.ui.fragment

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.next.space.cflow.resources.R

/**
 * 自定义 ClickableSpan：设置文本颜色并处理点击
 */
class PageInfoFragmentHighlightClickSpan internal constructor(
    private val clickListener: View.OnClickListener,
    private val fragment: PageInfoFragment
) : ClickableSpan() {
    override fun onClick(widget: View) {
        clickListener.onClick(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        // Runs on each draw of the span, so the color follows the current resources.
        ds.color = fragment.resources.getColor(R.color.main_color_B1)
        // The underline marks the text as clickable.
        ds.isUnderlineText = true
    }
}
