package com.next.space.cflow.editor.ui.spanParse

import android.project.com.editor_provider.span.ForegroundSpan
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.widget.TextView
import com.next.space.block.model.Enhancer
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.cflow.editor.ui.widget.spans.BlockSpan
import com.next.space.cflow.editor.ui.widget.spans.BoldSpan
import com.next.space.cflow.editor.ui.widget.spans.LinkSpan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A block's rich text as the editor shows and saves it: SpanDataParser turns the server's segments
 * into the spans of the block's text view, and the text the user has edited back into segments.
 */
@RunWith(RobolectricTestRunner::class)
class SpanDataParserTest {

    private fun Spanned.ranges(type: Class<*>) = getSpans(0, length, type).map { getSpanStart(it) to getSpanEnd(it) }

    @Test
    fun segmentsBecomeStyledTextAndBackTheSameSegments() {
        val segments = listOf(
            SegmentDTO("Plain "),
            SegmentDTO("bold", Enhancer(bold = true)),
            SegmentDTO(" see "),
            SegmentDTO("site", url = "https://example.org/a", type = TextType.Url),
            SegmentDTO("gone", Enhancer(italic = true, lineThrough = true)),
        )

        val text = SpanDataParser.parseFromService("b1", segments, TextView(RuntimeEnvironment.getApplication()))

        assertEquals("Plain bold see sitegone", text.toString())
        assertEquals(listOf(6 to 10), text.ranges(BoldSpan::class.java))
        assertEquals(listOf(15 to 19), text.ranges(LinkSpan::class.java))
        assertEquals(listOf(19 to 23), text.ranges(StrikethroughSpan::class.java))

        val back = SpanDataParser.parseToServiceData(text)
        assertEquals(listOf("Plain ", "bold", " see ", "site", "gone"), back.map { it.text })
        assertEquals(listOf(TextType.Text, TextType.Text, TextType.Text, TextType.Url, TextType.Text), back.map { it.type })
        assertEquals("https://example.org/a", back[3].url)
        assertEquals(listOf(null, true, null, null, null), back.map { it.enhancer.bold })
        assertEquals(Enhancer(italic = true, lineThrough = true), back[4].enhancer)
    }

    @Test
    fun editedTextIsCutAtStyleEdgesAndEqualNeighboursJoin() {
        // Two touching bold spans are one bold run; the same colour twice joins, another colour splits.
        val text = SpannableStringBuilder("abcdefgh").apply {
            setSpan(BoldSpan(), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(BoldSpan(), 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundSpan(1), 4, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundSpan(1), 5, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundSpan(2), 6, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        val segments = SpanDataParser.parseToServiceData(text)

        assertEquals(listOf("a", "bcd", "ef", "g", "h"), segments.map { it.text })
        assertEquals(listOf(null, true, null, null, null), segments.map { it.enhancer.bold })
        assertEquals(listOf(null, null, 1, 2, null), segments.map { it.enhancer.textColor })
        // Empty text is still saved as one blank segment.
        assertEquals(listOf(SegmentDTO()), SpanDataParser.parseToServiceData(SpannableStringBuilder()))
    }

    @Test
    fun aBlockMentionBuiltFromItsSpanKeepsItsBlockAndStyle() {
        val mention = SegmentDTO("‣", Enhancer(bold = true), uuid = "block-1", type = TextType.MENTION_BLOCK)
        val span = BlockSpan(mention, false)

        val segment = SpanParserBlock.buildSegment(SegmentEntry("‣", linkedMapOf(BlockSpan::class.java to span)), span)

        assertEquals("block-1 MENTION_BLOCK true", "${segment.uuid} ${segment.type} ${segment.enhancer.bold}")
    }
}
