/*
 * Makes a clickable link span that reports taps to an optional listener and paints link text with
 * a skin colour and a thin underline. On a tap the listener receives the owning block id, the
 * segment and the span itself, so it can tell which link was hit.
 */
package com.next.space.cflow.editor.ui.widget.spans

import android.os.Build
import android.project.com.editor_provider.span.SpanClickListener
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.next.space.block.model.SegmentDTO
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.resources.R
import com.zenrorel.utils.getDp

class LinkSpan(
    val segmentDTO: SegmentDTO,
    val spanClick: SpanClickListener? = null,
    val blockId: String,
    val textColor: Int? = null
) : ClickableSpan() {

    companion object {
        val linkColor by colorInSkin(R.color.main_color_B1) { getDefaultSkinContext() }
        val dp1 = getDp(1)
    }

    override fun onClick(widget: View) {
        // With no listener the tap does nothing.
        spanClick?.onSpanClick(widget, blockId, segmentDTO, this)
    }

    override fun updateDrawState(ds: TextPaint) {
        // A per-span textColor changes the text colour only; on API 29 and above the underline
        // colour stays linkColor.
        val finalColor = textColor ?: linkColor
        // Below API 29 the paint uses the platform underline drawn in the text colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ds.isUnderlineText = false // API 29+ 使用新属性
            ds.color = finalColor// 自定义颜色
            ds.underlineColor = linkColor // 自定义下划线颜色
            ds.underlineThickness = dp1.toFloat() // 自定义下划线厚度
        } else {
            // 兼容旧版本
            ds.linkColor = finalColor
            ds.color = finalColor
            ds.isUnderlineText = true // 使用默认下划线
        }
    }
}
