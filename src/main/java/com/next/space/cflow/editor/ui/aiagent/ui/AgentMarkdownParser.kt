package com.next.space.cflow.editor.ui.aiagent.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import com.next.space.cflow.editor.html.MarkdownToBlock
import com.vladsch.flexmark.ast.AutoLink
import com.vladsch.flexmark.ast.BlockQuote
import com.vladsch.flexmark.ast.BulletList
import com.vladsch.flexmark.ast.Code
import com.vladsch.flexmark.ast.Emphasis
import com.vladsch.flexmark.ast.FencedCodeBlock
import com.vladsch.flexmark.ast.HardLineBreak
import com.vladsch.flexmark.ast.Heading
import com.vladsch.flexmark.ast.HtmlBlock
import com.vladsch.flexmark.ast.HtmlInline
import com.vladsch.flexmark.ast.Image
import com.vladsch.flexmark.ast.ImageRef
import com.vladsch.flexmark.ast.IndentedCodeBlock
import com.vladsch.flexmark.ast.Link
import com.vladsch.flexmark.ast.LinkRef
import com.vladsch.flexmark.ast.ListItem
import com.vladsch.flexmark.ast.MailLink
import com.vladsch.flexmark.ast.OrderedList
import com.vladsch.flexmark.ast.Paragraph
import com.vladsch.flexmark.ast.SoftLineBreak
import com.vladsch.flexmark.ast.StrongEmphasis
import com.vladsch.flexmark.ast.Text
import com.vladsch.flexmark.ast.ThematicBreak
import com.vladsch.flexmark.ext.gfm.strikethrough.Strikethrough
import com.vladsch.flexmark.ext.gfm.tasklist.TaskListItem
import com.vladsch.flexmark.ext.gitlab.GitLabInlineMath
import com.vladsch.flexmark.ext.tables.TableBlock
import com.vladsch.flexmark.ext.tables.TableCell
import com.vladsch.flexmark.ext.tables.TableRow
import com.vladsch.flexmark.util.ast.Document
import com.vladsch.flexmark.util.ast.Node
import ru.noties.jlatexmath.JLatexMathDrawable

/**
 * Turns the agent's markdown replies into a small block / span model that AgentMarkdown draws
 * with Compose: paragraphs, headings, code, (task) list items, quotes, tables, display math and
 * dividers; inline text carries bold / italic / strike / code styles, links, images and inline
 * math.
 */
object AgentMarkdownParser {

    /** One run of inline text with its styles. [image] is the image source, [math] the TeX source. */
    data class Span(
        val text: String,
        val bold: Boolean = false,
        val italic: Boolean = false,
        val strike: Boolean = false,
        val code: Boolean = false,
        val link: String? = null,
        val image: String? = null,
        val math: String? = null,
    )

    /** A table cell; [alignment] is "LEFT", "CENTER", "RIGHT" or null. */
    data class Cell(
        val spans: List<Span>,
        val header: Boolean,
        val alignment: String?,
    )

    sealed class Block {
        data class Paragraph(val spans: List<Span>) : Block()
        data class Heading(val level: Int, val spans: List<Span>) : Block()
        data class CodeBlock(val language: String?, val code: String) : Block()

        /** [orderedIndex] is the number of an ordered item, [checked] the state of a task item. */
        data class ListItem(
            val children: List<Block>,
            val orderedIndex: Int? = null,
            val checked: Boolean? = null,
        ) : Block()

        data class Quote(val children: List<Block>) : Block()
        data class Table(val rows: List<List<Cell>>) : Block()
        data class Math(val source: String) : Block()
        object Divider : Block()
    }

    private val parser by lazy { MarkdownToBlock.createParser() }

    private val mathLanguages = setOf("math", "katex", "latex", "mathjax", "tex")

    fun parse(markdown: String): List<Block> = blocks(parser.parse(markdown))

    /** The label an image shows in place of its picture: its alt text, else its reference. */
    fun imageLabel(node: Node): String = when (node) {
        is Image -> node.text.unescape().ifEmpty { node.url.unescape() }
        is ImageRef -> node.text.unescape().ifEmpty { node.reference.unescape() }
        else -> node.chars.unescape()
    }

    private fun blocks(parent: Node): List<Block> {
        val result = mutableListOf<Block>()
        var child = parent.firstChild
        while (child != null) {
            block(child, result)
            child = child.next
        }
        return result
    }

    private fun block(node: Node, out: MutableList<Block>) {
        when (node) {
            is Heading -> out += Block.Heading(node.level, spans(node))
            is Paragraph -> {
                val spans = spans(node)
                // A paragraph made of one display formula ($$...$$) is drawn as a formula block.
                val only = node.firstChild
                if (only is GitLabInlineMath && only.next == null && only.openingMarker.length > 1) {
                    out += Block.Math(only.text.unescape())
                } else if (spans.isNotEmpty()) {
                    out += Block.Paragraph(spans)
                }
            }

            is FencedCodeBlock -> {
                val language = node.info.unescape().trim().ifEmpty { null }
                val code = node.contentChars.unescape().trimEnd('\n')
                out += if (language != null && language.lowercase() in mathLanguages) Block.Math(code) else Block.CodeBlock(language, code)
            }

            is IndentedCodeBlock -> out += Block.CodeBlock(null, node.contentChars.unescape().trimEnd('\n'))
            is BulletList, is OrderedList -> {
                var number = (node as? OrderedList)?.startNumber ?: 1
                var item = node.firstChild
                while (item != null) {
                    if (item is ListItem) {
                        out += Block.ListItem(
                            children = blocks(item),
                            orderedIndex = if (node is OrderedList) number++ else null,
                            checked = (item as? TaskListItem)?.isItemDoneMarker,
                        )
                    }
                    item = item.next
                }
            }

            is BlockQuote -> out += Block.Quote(blocks(node))
            is ThematicBreak -> out += Block.Divider
            is TableBlock -> out += Block.Table(tableRows(node))
            is HtmlBlock -> {
                val text = node.chars.unescape().trim()
                if (text.isNotEmpty()) out += Block.Paragraph(listOf(Span(text)))
            }

            is Document -> out += blocks(node)
            else -> {
                // Unknown containers keep their children; unknown leaves keep their text.
                if (node.hasChildren()) out += blocks(node)
                else node.chars.unescape().trim().takeIf { it.isNotEmpty() }?.let { out += Block.Paragraph(listOf(Span(it))) }
            }
        }
    }

    private fun tableRows(table: TableBlock): List<List<Cell>> {
        val rows = mutableListOf<List<Cell>>()
        // Rows sit inside the head and body sections; the separator row has no cells.
        table.descendants.forEach { node ->
            if (node is TableRow) {
                val cells = mutableListOf<Cell>()
                var cell = node.firstChild
                while (cell != null) {
                    if (cell is TableCell) {
                        cells += Cell(spans(cell), cell.isHeader, cell.alignment?.name)
                    }
                    cell = cell.next
                }
                if (cells.isNotEmpty()) rows += cells
            }
        }
        return rows
    }

    private data class Style(
        val bold: Boolean = false,
        val italic: Boolean = false,
        val strike: Boolean = false,
        val link: String? = null,
    )

    private fun spans(parent: Node): List<Span> {
        val out = mutableListOf<Span>()
        inline(parent, Style(), out)
        return merge(out)
    }

    private fun inline(parent: Node, style: Style, out: MutableList<Span>) {
        var node = parent.firstChild
        while (node != null) {
            when (node) {
                is Text -> out += span(node.chars.unescape(), style)
                is SoftLineBreak -> out += span(" ", style)
                is HardLineBreak -> out += span("\n", style)
                is StrongEmphasis -> inline(node, style.copy(bold = true), out)
                is Emphasis -> inline(node, style.copy(italic = true), out)
                is Strikethrough -> inline(node, style.copy(strike = true), out)
                is Code -> out += span(node.text.unescape(), style).copy(code = true)
                is Link -> inline(node, style.copy(link = node.url.unescape()), out)
                is LinkRef -> inline(node, style, out)
                is AutoLink -> out += span(node.text.unescape(), style.copy(link = node.url.unescape()))
                is MailLink -> out += span(node.text.unescape(), style.copy(link = "mailto:" + node.text.unescape()))
                is Image -> out += Span(text = node.text.unescape(), image = node.url.unescape())
                is ImageRef -> out += Span(text = node.text.unescape(), image = node.reference.unescape())
                is GitLabInlineMath -> {
                    val source = node.text.unescape()
                    out += span(source, style).copy(math = source)
                }

                is HtmlInline -> out += span(node.chars.unescape(), style)
                else -> if (node.hasChildren()) inline(node, style, out) else out += span(node.chars.unescape(), style)
            }
            node = node.next
        }
    }

    private fun span(text: String, style: Style) = Span(
        text = text,
        bold = style.bold,
        italic = style.italic,
        strike = style.strike,
        link = style.link,
    )

    /** Joins neighbouring runs of plain text with the same styles, and drops empty ones. */
    private fun merge(spans: List<Span>): List<Span> {
        val out = mutableListOf<Span>()
        spans.forEach { span ->
            if (span.text.isEmpty() && span.image == null) return@forEach
            val last = out.lastOrNull()
            if (last != null && last.image == null && last.math == null && span.image == null && span.math == null &&
                last.copy(text = "") == span.copy(text = "")
            ) {
                out[out.lastIndex] = last.copy(text = last.text + span.text)
            } else {
                out += span
            }
        }
        return out
    }
}

/** Parses the agent markdown (see [AgentMarkdownParser]). */
internal fun parseMarkdownBlocks(markdown: String): List<AgentMarkdownParser.Block> = AgentMarkdownParser.parse(markdown)

/** The code of [block] with its highlight tokens, so callers can check the tokens belong to it. */
internal fun highlightCodeBlock(block: AgentMarkdownParser.Block.CodeBlock): Pair<String, List<AgentCodeHighlight.Token>> =
    block.code to AgentCodeHighlight.tokens(block.code, block.language)

/**
 * Draws the TeX [source] at [sizePx] in [color] on a transparent bitmap; null when it cannot be
 * rendered (a parse error, or nothing to draw).
 */
internal fun renderFormula(source: String, sizePx: Float, color: Int): Bitmap? = runCatching {
    val drawable = JLatexMathDrawable.builder(source)
        .textSize(sizePx)
        .color(color)
        .background(0)
        .align(0)
        .build()
    val width = drawable.intrinsicWidth
    val height = drawable.intrinsicHeight
    if (width <= 0 || height <= 0) return@runCatching null
    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { bitmap ->
        drawable.setBounds(0, 0, width, height)
        drawable.draw(Canvas(bitmap))
    }
}.getOrNull()
