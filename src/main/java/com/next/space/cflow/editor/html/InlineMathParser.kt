package com.next.space.cflow.editor.html

import com.vladsch.flexmark.ext.gitlab.GitLabInlineMath
import com.vladsch.flexmark.parser.InlineParser
import com.vladsch.flexmark.parser.InlineParserExtension
import com.vladsch.flexmark.parser.InlineParserExtensionFactory
import com.vladsch.flexmark.parser.LightInlineParser

import java.util.regex.Pattern

class InlineMathParser constructor(val start: String, val end: String) : InlineParserExtension {
    /**
     * start and end are inserted as regex text, unescaped. The lazy group also crosses newlines
     * and stops at the first closing marker.
     */
    private val MATH_PATTERN: Pattern = Pattern.compile("(${start})((?:.|\\n)*?)(${end})")

    override fun parse(inlineParser: LightInlineParser): Boolean {
        val input = inlineParser.input
        val matcher = inlineParser.matcher(MATH_PATTERN)
        if (matcher != null) {
            // Pending text is flushed first so it stays before the math node.
            inlineParser.flushTextNode()

            val openingMarker = input.subSequence(matcher.start(1), matcher.end(1))
            val closingMarker = input.subSequence(matcher.start(3), matcher.end(3))
            // Content is cut from the base sequence between the markers, keeping source offsets.
            val mathNode = GitLabInlineMath(openingMarker, openingMarker.baseSubSequence(openingMarker.endOffset, closingMarker.startOffset), closingMarker)

            inlineParser.block.appendChild(mathNode)
            return true
        }
        return false
    }

    override fun finalizeBlock(inlineParser: InlineParser) {}
    override fun finalizeDocument(inlineParser: InlineParser) {}

    abstract class Factory(val start: String, val end: String): InlineParserExtensionFactory {
        override fun apply(lightInlineParser: LightInlineParser): InlineParserExtension {
            return InlineMathParser(start, end)
        }

        override fun affectsGlobalScope(): Boolean = false
        override fun getBeforeDependents(): Set<Class<*>>? = null
        override fun getAfterDependents(): Set<Class<*>>? = null
    }


    // \( ... \) 形式的行内公式
    class Factory1 : Factory("\\\\\\(", "\\\\\\)") {
        /**
         * Both '\' and '(' trigger this parser. The pattern still requires the full opening
         * marker.
         */
        override fun getCharacters(): CharSequence = "\\("
    }


    // $ ... $ 或 $$ ... $$ 形式的行内公式
    class Factory2 : Factory("[$]{1,2}", "[$]{1,2}") {
        /**
         * Each side takes one or two '$' on its own, so "$$x$" also matches.
         */
        override fun getCharacters(): CharSequence = "$"
    }

}
