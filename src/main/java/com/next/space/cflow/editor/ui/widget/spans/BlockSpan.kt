package com.next.space.cflow.editor.ui.widget.spans

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

import com.next.space.block.model.FontFormat
import com.next.space.block.model.SegmentDTO
import com.next.space.cflow.arch.font.FontDownloadManager
import com.next.space.cflow.arch.skin.ViewCreateFontListener
import com.next.space.cflow.editor.ui.widget.text.UnSelectableSpan

/**
 * Changes only the typeface; updateMeasureState is empty, so measurement uses the paint as given.
 */
class BlockSpan(val segmentDTO: SegmentDTO,val isLinkPage:Boolean) : MetricAffectingSpan(), UnSelectableSpan {
    companion object {

    }

    // 链接页面时将常规字重替换为中等字重
    override fun updateDrawState(tp: TextPaint?) {
        if (isLinkPage){
            val currentTypeface = tp?.typeface
            // The typeface is matched by equality against cached typefaces, so any other weight or
            // font is left unchanged.
            when(currentTypeface) {
                ViewCreateFontListener.normalFont -> {
                    tp?.typeface = ViewCreateFontListener.mediumFont
                }
                // Each branch swaps weight 400 for 500 in the same family; a null lookup result
                // could match a null typeface.
                FontDownloadManager.getTypefaceByFont(FontFormat.SOURCE_HAN_SERIF, 400) -> {
                    tp?.typeface = FontDownloadManager.getTypefaceByFont(FontFormat.SOURCE_HAN_SERIF, 500)
                }
                FontDownloadManager.getTypefaceByFont(FontFormat.LXGW_WEN_KAI, 400) -> {
                    tp?.typeface = FontDownloadManager.getTypefaceByFont(FontFormat.LXGW_WEN_KAI, 500)
                }
                FontDownloadManager.getTypefaceByFont(FontFormat.DM_MONO, 400) -> {
                    tp?.typeface = FontDownloadManager.getTypefaceByFont(FontFormat.DM_MONO, 500)
                }
                FontDownloadManager.getTypefaceByFont(FontFormat.LORA_VARIABLE, 400) -> {
                    tp?.typeface = FontDownloadManager.getTypefaceByFont(FontFormat.LORA_VARIABLE, 500)
                }
            }
        }
    }

    override fun updateMeasureState(textPaint: TextPaint) {

    }
}
