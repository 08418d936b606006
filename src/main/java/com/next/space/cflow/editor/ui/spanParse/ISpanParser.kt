package com.next.space.cflow.editor.ui.spanParse

import android.project.com.editor_provider.span.SpanClickListener
import android.text.SpannableStringBuilder
import android.widget.TextView
import com.next.space.block.model.SegmentDTO

/**
 * Span解析器接口
 * 用于将文本段落与Span进行互相转换
 */
interface ISpanParser {
    /**
     *  根据自定义文本条目 SegmentEntry 构建 SegmentDTO
     *  @param segment 文本条目
     *  @param span 当前要检测的span
     *  @return 构建出的 SegmentDTO
     */
    fun buildSegment(segment: SegmentEntry, span: Any?): SegmentDTO

    /**
     * 通过Parser特定的标识符来检测Span
     *  @param start 有效文本的起始位置
     *  @param end 有效文本的结束位置
     *  @param spannable 要构建的SpannableStringBuilder
     *  @param segmentDTO 数据源
     */
    fun parseDataToSpannable(
        start: Int,
        end: Int,
        spannable: SpannableStringBuilder,
        segmentDTO: SegmentDTO
    )

    /**
     * 将内容解析成Span
     * 返回需要替换的最新的文本
     * @param blockId blockId
     * @param segmentDTO 数据源
     * @param currentText 当前的TextView
     * @param spanClick span的点击事件
     */
    fun parseData(
        blockId: String,
        segmentDTO: SegmentDTO?,
        currentText: TextView,
        spanClick: SpanClickListener? = null
    ): SpannableStringBuilder

    // 默认的占位符
    /**
     * 占位符
     */
    val placeholder: String
        get() = PLACEHOLDER

    /**
     * The placeholder stands in the text for a non-text segment such as a page link or date, which
     * a span then renders.
     */
    companion object {
        // 默认的占位符
        /**
         * 占位符
         */
        const val PLACEHOLDER = "‣"
    }
}
