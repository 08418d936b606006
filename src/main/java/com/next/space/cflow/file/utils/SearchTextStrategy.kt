/*
 * Extracts a PDF page's text with the position of each character and finds regex matches as page
 * rectangles. As an iText extraction listener, the base class collects positioned text chunks,
 * each built here with per-character bounds. On the first use of pageText, charBounds or search,
 * the chunks are read through reflection, sorted the way the base class sorts them, and joined
 * into one sequence with spaces and line breaks. The sequence is built only once, so every read
 * must come after the page has been processed.
 */
package com.next.space.cflow.file.utils

import android.graphics.RectF
import com.itextpdf.kernel.pdf.canvas.parser.listener.LocationCharSequence
import com.itextpdf.kernel.pdf.canvas.parser.listener.LocationTextExtractionStrategy
import com.itextpdf.kernel.pdf.canvas.parser.listener.TextChunk
import com.itextpdf.kernel.pdf.canvas.parser.listener.TextChunkLocationWithBounds
import com.next.space.cflow.arch.utils.DelegateField
import com.next.space.cflow.arch.utils.DelegateMethod1
import com.next.space.cflow.arch.utils.ReflectClassDelegate

/**
 * Each chunk location keeps the render info of every character, so each character can report its
 * own bounds. The baseline segment and space width feed the base class's checks for same line and
 * word boundary.
 */
class SearchTextStrategy: LocationTextExtractionStrategy({ info, segment ->
    TextChunkLocationWithBounds(
        LocationCharSequence(info.characterRenderInfos),
        segment.startPoint,
        segment.endPoint,
        info.singleSpaceWidth,
    )
}) {
    // Exposes private members of LocationTextExtractionStrategy via reflection
    private val reflectDelegate = object : ReflectClassDelegate() {
        // Supplies this strategy as the receiver for the reflective field reads and method calls.
        override fun getRefObj(): Any {
            return this@SearchTextStrategy
        }

        // The private members are looked up by name while this strategy is constructed. If a name
        // is missing, the lookup throws then.
        val locationalResult: List<TextChunk> by DelegateField<List<TextChunk>>(LocationTextExtractionStrategy::class.java.getDeclaredField("locationalResult").apply { this.isAccessible = true } )
        val sortWithMarks: (List<TextChunk>) -> Unit by DelegateMethod1<List<TextChunk>, Unit>(LocationTextExtractionStrategy::class.java.getDeclaredMethod("sortWithMarks", List::class.java).apply { this.isAccessible = true } )
        val startsWithSpace: (String) -> Boolean by DelegateMethod1<String, Boolean>(LocationTextExtractionStrategy::class.java.getDeclaredMethod("startsWithSpace", String::class.java).apply { this.isAccessible = true } )
        val endsWithSpace: (String) -> Boolean by DelegateMethod1<String, Boolean>(LocationTextExtractionStrategy::class.java.getDeclaredMethod("endsWithSpace", String::class.java).apply { this.isAccessible = true } )
    }

    // Because the value is lazy, chunks that arrive after the first use are not included.
    private val resultSequence by lazy {
        // Copies the list so that the sort does not reorder the base class's own list.
        val list = reflectDelegate.locationalResult.toMutableList()
        reflectDelegate.sortWithMarks.invoke(list)
        var lastChunk: TextChunk? = null
        LocationCharSequence().also { resultSequence ->
            list.forEach { chunk ->
                chunk.location.let {
                    // The cast holds because the constructor's factory creates only this location
                    // type.
                    it as TextChunkLocationWithBounds
                    if (lastChunk == null){
                        resultSequence.append(it.charSequence)
                    }else{
                        // For example, "foo" then "bar" with a gap gives "foo bar", while "foo "
                        // then "bar" gives "foo bar" with no added space.
                        if (it.sameLine(lastChunk!!.location)) {
                            val textLocation = chunk
                            // we only insert a blank space if the trailing character of the previous string wasn't a space, and the leading character of the current string isn't a space
                            val charAtWordBoundary =
                                isChunkAtWordBoundary(textLocation, lastChunk!!)

                            if (charAtWordBoundary && !reflectDelegate.startsWithSpace.invoke(textLocation.text) && !reflectDelegate.endsWithSpace.invoke(lastChunk!!.text))
                                resultSequence.appendSpace()
                            resultSequence.append(it.charSequence)
                        }else {
                            // A chunk on another line always starts after a line break.
                            resultSequence.appendLineBreak()
                            resultSequence.append(it.charSequence)
                        }
                    }
                }
                // The previous chunk is kept for the next same-line and spacing checks.
                lastChunk = chunk
            }
        }
    }

    /** The page text in reading order, as it is searched; each character has a page rectangle. */
    val pageText: CharSequence
        get() = resultSequence

    /** The rectangle of the character at index in PDF page coordinates (top is the larger y). */
    fun charBounds(index: Int): RectF = resultSequence.getBounds(index)

    // keywords is used as a regular expression, not literal text. A match over indices 4..6 gives
    // one box from the left and top of character 4 to the right and bottom of character 6, even
    // when the match crosses lines. Empty matches are dropped.
    fun search(keywords: String):List<RectF>{
        return Regex(keywords).findAll(resultSequence)
            .mapNotNull {
                if (it.range.isEmpty()) {
                    return@mapNotNull null
                }else{
                    val start = resultSequence.getBounds(it.range.first)
                    val end = resultSequence.getBounds(it.range.last)
                    RectF(start.left, start.top, end.right, end.bottom)
                }
            }
            .toList()
    }
}
