package android.project.com.editor_provider.viewHolder

import android.content.Context
import android.graphics.Canvas
import android.project.com.editor_provider.EditorProvider
import android.project.com.editor_provider.LinkClickMovementMethod
import android.project.com.editor_provider.span.CommentsSpan
import android.project.com.editor_provider.span.SpanClickListener
import android.text.NoCopySpan
import android.text.Spannable
import android.text.Spanned
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.next.space.block.model.DiscussionDTO
import com.next.space.block.model.SegmentDTO

/**
 * Read-only rich text: shows block segments with their spans (links, mentions, dates, colors,
 * comments) and draws the rounded and colored backgrounds of the text itself
 * ([TextRoundedBgHelper]) under the glyphs.
 */
open class CustomRichTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val textRoundedBgHelper: TextRoundedBgHelper

    init {
        val attributeReader = TextRoundedBgAttributeReader(context, attrs)
        textRoundedBgHelper = TextRoundedBgHelper(
            horizontalPadding = attributeReader.horizontalPadding,
            verticalPadding = attributeReader.verticalPadding,
            radius = attributeReader.radius,
            backgroundColor = attributeReader.backgroundColor,
        )
    }

    /**
     * Shows [segments] of the block [blockId]; spans report clicks to [spanClick]. Open discussions
     * on the whole block ([blockDiscussion]) mark all of the text; an empty text shows
     * [placeholderText] as its hint.
     */
    fun setSpanText(
        blockId: String?,
        segments: List<SegmentDTO>?,
        spanClick: SpanClickListener? = null,
        blockDiscussion: List<DiscussionDTO>? = null,
        placeholderText: String = "",
    ) {
        if (placeholderText.isNotEmpty() && hint != placeholderText) {
            hint = placeholderText
        }
        if (segments.isNullOrEmpty()) {
            text = ""
            return
        }
        val spanData = EditorProvider.getInstance().parseSpanData(blockId, segments.toMutableList(), this, spanClick)
        if (!blockDiscussion.isNullOrEmpty() && spanData.isNotEmpty()) {
            val segment = SegmentDTO()
            segment.discussions = blockDiscussion.mapTo(ArrayList()) { it.uuid ?: "" }
            segment.memoryTag = NoCopySpan::class
            spanData.setSpan(CommentsSpan(blockId, segment, spanClick), 0, spanData.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
        setSpanText(spanData)
    }

    /**
     * Shows already built text; links in it become clickable.
     */
    fun setSpanText(text: CharSequence?) {
        this.text = text ?: ""
        movementMethod = if (text is Spanned && text.length > 0) LinkClickMovementMethod.getInstance() else null
    }

    override fun onDraw(canvas: Canvas) {
        val currentText = text
        val currentLayout = layout
        if (currentText is Spanned && currentLayout != null) {
            val save = canvas.save()
            canvas.translate(totalPaddingLeft.toFloat(), totalPaddingTop.toFloat())
            textRoundedBgHelper.draw(canvas, currentText, currentLayout)
            canvas.restoreToCount(save)
        }
        super.onDraw(canvas)
    }
}
