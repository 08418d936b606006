/*
 * Converts a flexmark Markdown syntax tree into a flat list of BlockDTO records in document order,
 * linking nested blocks through parentId instead of nesting them. renderToBlock starts a
 * depth-first walk in which render sends each node to a handler by type. The handler usually
 * creates a block through createBlock and then renders the node's children into that block, and
 * inline text becomes SegmentDTO entries on the nearest block. Several fields carry state between
 * handlers in traversal order: inline HTML colour tags set htmlTextColor and htmlTextBgColor for
 * later text, and table cells set currentCellId so their text lands in the right column. Markdown
 * tables become either a TABLE with TABLE_ROW children or, when isCollection is set, a
 * COLLECTION_VIEW with a schema, a view in collectionViews and one Page block per body row.
 */
package com.next.space.cflow.editor.html

import com.next.space.cflow.editor.ui.common.toListOrEmpty
import com.zenrorel.arch.json.datastructure.ListOrEmpty

import android.project.com.editor_provider.toSegmentList
import android.util.Log

import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockTitleLevel
import com.next.space.block.model.BlockType
import com.next.space.block.model.DataFormatDTO
import com.next.space.block.model.ReferenceType
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.FormatDTO
import com.next.space.block.model.table.TablePropertyDTO
import com.next.space.block.model.table.ViewType
import com.next.space.block.model.table.simpletable.TableBlockColumnFormatDTO
import com.next.space.cflow.arch.utils.isTextKind
import com.next.space.cflow.editor.bean.SimpleTableColumnFormat
import com.next.space.cflow.editor.bean.SimpleTableFormat
import com.next.space.cflow.editor.block.parentSimpleTableBlock
import com.next.space.cflow.editor.block.simpleTableFormat
import com.vladsch.flexmark.ast.BlockQuote
import com.vladsch.flexmark.ast.BulletListItem
import com.vladsch.flexmark.ast.Code
import com.vladsch.flexmark.ast.CodeBlock
import com.vladsch.flexmark.ast.Emphasis
import com.vladsch.flexmark.ast.FencedCodeBlock
import com.vladsch.flexmark.ast.Heading
import com.vladsch.flexmark.ast.HtmlBlock
import com.vladsch.flexmark.ast.HtmlInline
import com.vladsch.flexmark.ast.Image
import com.vladsch.flexmark.ast.IndentedCodeBlock
import com.vladsch.flexmark.ast.Link
import com.vladsch.flexmark.ast.ListItem
import com.vladsch.flexmark.ast.OrderedListItem
import com.vladsch.flexmark.ast.Paragraph
import com.vladsch.flexmark.ast.SoftLineBreak
import com.vladsch.flexmark.ast.StrongEmphasis
import com.vladsch.flexmark.ast.Text
import com.vladsch.flexmark.ast.ThematicBreak
import com.vladsch.flexmark.ext.gfm.strikethrough.Strikethrough
import com.vladsch.flexmark.ext.gfm.tasklist.TaskListItem
import com.vladsch.flexmark.ext.gitlab.GitLabInlineMath
import com.vladsch.flexmark.ext.tables.TableBlock
import com.vladsch.flexmark.ext.tables.TableBody
import com.vladsch.flexmark.ext.tables.TableCell
import com.vladsch.flexmark.ext.tables.TableHead
import com.vladsch.flexmark.ext.tables.TableRow
import com.vladsch.flexmark.ext.tables.TableSeparator
import com.vladsch.flexmark.util.ast.Document
import com.vladsch.flexmark.util.ast.Node

import java.util.UUID

/**
 * randomUuid chooses between random ids and the sequential ids built in createBlock; startPosition
 * only offsets the first sequential id; isCollection picks the table shape; tablePropertyList,
 * when given, supplies header column keys by position.
 */
class BlockRenderer(private val randomUuid: Boolean = true, private val isCollection: Boolean = false,
    val startPosition: Int = 0, val tablePropertyList: List<TablePropertyDTO>? = null) {
    /**
     * Blocks in creation order, which follows document order because handlers create their block
     * before rendering children. The list is never cleared, so a second renderToBlock call on the
     * same instance appends to the first result.
     */
    val blockList: MutableList<BlockDTO> = mutableListOf()

    /**
     * Returns the live list rather than a copy, so later calls on this renderer change what the
     * caller holds.
     */
    fun renderToBlock(node: Node): List<BlockDTO> {
        render(node, null)
        return blockList
    }

    /**
     * Set by an opening font or span inline tag and cleared by its closing tag; renderText applies
     * them to every segment rendered in between, even across block boundaries.
     */
    var htmlTextColor: Int? = null
    var htmlTextBgColor: Int? = null

    /**
     * The first matching branch wins, so ListItem must stay after its specific kinds. The
     * BulletListItem branch calls the ListItem overload of renderListItem, because no closer
     * overload exists.
     */
    private fun render(node: Node, blockDTO: BlockDTO?) {
        when (node) {
            is BlockQuote -> renderBlockQuote(node)
            is FencedCodeBlock -> renderCode(node)
            is CodeBlock, is IndentedCodeBlock -> renderCodeBlock(node)
            is Document -> renderDocument(node)
            is Heading -> renderHeading(node)
            is HtmlBlock -> renderHtmlBlock(node)
            is HtmlInline -> renderHtmlInline(node)
            is Image -> renderImage(node)
            is BulletListItem -> renderListItem(node)
            is TaskListItem -> renderListItem(node)
            is OrderedListItem -> renderListItem(node)
            is ListItem -> renderListItem(node)
            is SoftLineBreak -> renderSoftLineBreak(node)
            is GitLabInlineMath -> renderInlineMath(node, blockDTO)
            is Text -> renderText(node, blockDTO)
            is ThematicBreak -> renderThematicBreak(node)
            is TableBlock -> renderTable(node)
            is TableCell -> renderTableCell(node, blockDTO)
            is TableHead -> renderTableHeader(node, blockDTO)
            is TableRow -> renderTableRow(node, blockDTO)
            is TableBody -> renderTableBody(node, blockDTO)
            is Paragraph -> {renderParagraph(node, blockDTO)}
            else -> renderDefault(node, blockDTO)
        }
        // Only the single most recent block is checked: if it is not the block passed in and has
        // no parent yet, it becomes a child of that block. Example: a nested bullet item rendered
        // with its outer item's block L creates L2, and L2 gets parentId = L.uuid. Blocks whose
        // parent was already set, such as table rows, keep it, and nothing is attached under the
        // listed types.
        val lastBlock = blockList.lastOrNull()
        // 将子block的parentId设置为父block的uuid
        if (blockDTO != null && lastBlock != blockDTO && lastBlock?.parentId == null && blockDTO.type !in listOf(
                BlockType.FILE, BlockType.EXTERNAL_FILE, BlockType.TABLE_ROW, BlockType.Line, BlockType.Title
            ,)) {
            lastBlock?.parentId = blockDTO.uuid
        }
    }

    /**
     * Column key of the table cell being rendered, read by renderText and renderInlineMath to pick
     * the property list or schema entry for the text. It is not reset after a cell, so it keeps
     * the last value.
     */
    var currentCellId: String? = null

    companion object {
        /**
         * Thirty characters long; createBlock appends six hex digits to make a 36-character id.
         */
        const val FIXED_UUID_PREFIX = "00000000-0000-0000-0000-000000"
        /**
         * Schema key of the first collection column, whose text goes into the row page's segments
         * rather than a property list.
         */
        const val TABLE_TITLE_KEY = "title"
    }

    /**
     * Every block is registered in both blockList and blockMap and starts with an empty segment
     * list, so text handlers can append without creating one.
     */
    fun createBlock(blockType: BlockType): BlockDTO {
        val block = BlockDTO()
        val blockUuid = if (randomUuid) {
            UUID.randomUUID().toString()
        } else {
            // Sequential mode reads the characters after the prefix of the previous block's id as
            // hex and adds one; with no previous block it starts at 0x100000 plus the list size
            // plus startPosition. Example: startPosition 0 gives ids ending 100000, then 100001
            // and 100002. The suffix stays six digits while the value is at most 0xFFFFFF.
            val suffix = blockList.lastOrNull()?.uuid?.substring(30)
            val int = if (suffix != null) {
                val hex = suffix.toInt(16)
                hex + 1
            } else {
                1048576 + blockList.size + startPosition
            }

            // 将数字转换为十六进制字符串
            val hexString = int.toString(16)

            // 拼接固定部分和十六进制字符串
            FIXED_UUID_PREFIX + hexString
        }
        block.uuid = blockUuid
        block.type = blockType
        val blockData = BlockDataDTO()
        blockData.segments = ListOrEmpty()
        block.data = blockData
        blockList.add(block)
        // Later handlers look blocks up here by id, for example a cell finding its table through
        // the row's parentId.
        blockMap[block.uuid ?: ""] = block

        return block
    }

    /**
     * Used for nodes without their own handler, such as list containers: their children render
     * into the same block. A leaf with text becomes a plain segment.
     */
    private fun renderDefault(node: Node, blockDTO: BlockDTO?) {
        if (node.hasChildren()) {
            renderChildren(node, blockDTO)
        } else if (node.chars.isNotEmpty() == true) {
            renderText(node, blockDTO)
        }
    }

    private fun renderBlockQuote(node: BlockQuote) {
        val blockDTO = createBlock(BlockType.QuoteText)
        renderChildren(node, blockDTO)
    }

    /**
     * The info strings math, katex and mathjax make an EQUATION block; any other info, including
     * an empty one, gives CODE. The info text is stored as the language in both cases, and the
     * fence's content becomes segments of the block.
     */
    private fun renderCode(node: FencedCodeBlock) {
        val blockDTO = if (node.info.unescape() == "math" || node.info.unescape() == "katex" || node.info.unescape() == "mathjax") {
            createBlock(BlockType.EQUATION)
        } else {
            createBlock(BlockType.CODE)
        }
        blockDTO.data?.format = DataFormatDTO().apply {
            language = node.info.unescape()
        }
        renderChildren(node, blockDTO)
    }

    /**
     * Indented code has no info string, so no language format is set.
     */
    private fun renderCodeBlock(node: Node) {
        val blockDTO = createBlock(BlockType.CODE)
        renderDefault(node, blockDTO)
    }

    /**
     * Top-level children get no block, so each creates its own, and the parent-linking step in
     * render does nothing at this level.
     */
    private fun renderDocument(node: Document) { renderChildren(node) }

    /**
     * Levels 1 to 3 map directly; levels 4, 5 and 6 all become H4.
     */
    private fun renderHeading(node: Heading) {
        val blockDTO = createBlock(BlockType.Title)
        blockDTO.data?.level = when (node.level) {
            1 -> BlockTitleLevel.H1
            2 -> BlockTitleLevel.H2
            3 -> BlockTitleLevel.H3
            else -> BlockTitleLevel.H4
        }
        renderChildren(node, blockDTO)
    }

    private fun renderHtmlBlock(node: HtmlBlock) {
        val blockDTO = createBlock(BlockType.TEXT)

        renderChildren(node, blockDTO)
    }

    private fun renderHtmlInline(node: HtmlInline) {
        val html = node.chars.toString()
        Log.d("AiProcessDialog", "html: $html")
        // A closing tag clears both colours at once, even when the other colour came from the
        // other kind of tag.
        if (html == "</font>" || html == "</span>") {
            htmlTextColor = null
            htmlTextBgColor = null
        }

        // The value runs from the first '=' to the first '>', with spaces and quotes trimmed. For
        // example, <font color="#FF0000"> gives #FF0000. The range check skips tags with no '='
        // and tags where '>' comes first.
        if (html.startsWith("<font")) {
            val startIndex = html.indexOf("=")
            val endIndex = html.indexOf(">")
            if (startIndex in 1..<endIndex) {
                val substring = html.substring(startIndex + 1, endIndex)
                htmlTextColor = getColor(substring.trim().trim('"', '\''))
            }
        }


        // The style runs from the first double quote to the first ';', and the colour from the
        // first ':' to that ';', so only the first declaration is read. Example:
        // style="background-color: #FFFF00;" sets the background colour, while any other property,
        // such as color: red, sets the text colour.
        if (html.startsWith("<span")) {
            val startIndex = html.indexOf('"')
            val endIndex = html.indexOf(";")
            if (startIndex > 0) {
                val color = html.indexOf(":")
                if (endIndex > startIndex) {
                    val substring = html.substring(startIndex + 1, endIndex).trim()
                    val rgbaColor = html.substring(color + 1, endIndex).trim()
                    if (substring.startsWith("background-color")) {
                        htmlTextBgColor = getColor(rgbaColor)
                    } else {
                        htmlTextColor = getColor(rgbaColor)
                    }
                }

            }
        }


        renderChildren(node)
    }

    /**
     * Child nodes such as alt text are not rendered, so the image becomes a single EXTERNAL_FILE
     * block holding only its URL.
     */
    private fun renderImage(node: Image) {
        val blockDTO = createBlock(BlockType.EXTERNAL_FILE)
        blockDTO.data?.link = node.url.unescape()
        blockDTO.data?.display = ReferenceType.Image
    }

    /**
     * Reached for plain ListItem and BulletListItem nodes; the block receives the item's
     * paragraphs directly.
     */
    private fun renderListItem(node: ListItem) {
        val blockDTO = createBlock(BlockType.BulletList)
        renderChildren(node, blockDTO)
    }

    /**
     * Ordered items become TEXT blocks that start with their marker. For example, the marker "3."
     * yields the segment "3. " ahead of the item's own text.
     */
    private fun renderListItem(node: OrderedListItem) {
        val blockDTO = createBlock(BlockType.TEXT)
        val segment = SegmentDTO()
        segment.text = node.openingMarker.toString() + " "
        blockDTO.data!!.segments!!.add(segment)
        renderChildren(node, blockDTO)
    }

    /**
     * Any suffix other than exactly "[ ]", such as "[x]" or "[X]", counts as checked.
     */
    private fun renderListItem(node: TaskListItem) {
        val blockDTO = createBlock(BlockType.CheckBox)
        blockDTO.data?.checked = node.markerSuffix.toString() != "[ ]"
        renderChildren(node, blockDTO)
    }

    /**
     * A paragraph inside an owner such as a quote or list item writes into the owner's block, so
     * two paragraphs in one list item share a block. Only a paragraph with no owner gets its own
     * TEXT block.
     */
    private fun renderParagraph(node: Paragraph, blockDTO: BlockDTO?) {
        val newBlockDTO = blockDTO ?: createBlock(BlockType.TEXT)
        renderChildren(node, newBlockDTO)
    }

    /**
     * Expressions starting with $\color{ become coloured text: the colour comes from between the
     * first pair of braces and the text from between the last pair. Example: $\color{red}{hot}$
     * gives the Text segment "hot" coloured by getColor("red"). Anything else is kept whole as an
     * EQUATION segment.
     */
    private fun renderInlineMath(node: GitLabInlineMath, blockDTO: BlockDTO?) {
        val expression = node.chars.toString()
        val segmentDTO: SegmentDTO
        if (expression.startsWith("$\\color{")) {
            val endIndex = expression.lastIndexOf("}")
            val startIndex = expression.lastIndexOf("{")
            val content = expression.substring(startIndex + 1, endIndex)

            val colorEndIndex = expression.indexOf("}")
            val colorStartIndex = expression.indexOf("{")
            val colorStr = expression.substring(colorStartIndex + 1, colorEndIndex)

            val parseColor = getColor(colorStr)
            segmentDTO = SegmentDTO().apply {
                text = content
                type = TextType.Text
                enhancer.textColor = parseColor
            }
        } else {
            segmentDTO = SegmentDTO().apply {
                text = expression
                type = TextType.EQUATION
            }
        }

        // Placement mirrors renderText: a collection page's non-title cell, or a table row's cell,
        // gets the segment in the current column's list. Otherwise the segment goes to the given
        // block, or to a new TEXT block when none is given. If the column has no list, the segment
        // is dropped.
        val pageBlockDTO = blockMap[blockDTO?.parentId ?: ""]
        if (pageBlockDTO?.type == BlockType.COLLECTION_VIEW && currentCellId != TABLE_TITLE_KEY) {
            blockDTO?.data?.collectionProperties?.get(currentCellId)?.add(segmentDTO)
        } else if (blockDTO != null && blockDTO.type == BlockType.TABLE_ROW && blockDTO.parentId != null) {
            blockDTO.data?.collectionProperties?.get(currentCellId)?.add(segmentDTO)
        } else {
            (blockDTO ?: createBlock(BlockType.TEXT)).data?.segments?.add(segmentDTO)
        }
    }

    /**
     * Hex input is #RRGGBB with full alpha, or #RRGGBBAA with alpha in the last two digits, packed
     * as ARGB. Example: #336699 gives 0xFF336699 and #33669980 gives 0x80336699; both are negative
     * Ints carrying that bit pattern. Alpha 00, strings that are too short and non-hex digits all
     * return null. Other strings are looked up in BaseColorList, and a result of 0 is returned as
     * null.
     */
    private fun getColor(rgbaColor: String): Int? {
        if (rgbaColor.startsWith("#")) {
            try {
                var alpha = 0xFF shl 24

                if (rgbaColor.length == 9) {
                    val alphaStr = rgbaColor.substring(7, 9)
                    alpha = alphaStr.toInt(16)
                    alpha = alpha shl 24
                }
                if (alpha == 0) {
                    return null
                }

                val rgbStr = rgbaColor.substring(1, 7)

                // The RGB part is below 2^24, so adding it to the shifted alpha cannot carry into
                // the alpha byte.
                return alpha + rgbStr.toInt(16)
            } catch (e: Exception) {
                return null
            }
        }

        val color = BaseColorList.baseColor(rgbaColor)
        return color.takeIf { it != 0 }
    }

    /**
     * Style flags come from every ancestor up to the root, so nested marks combine; text inside
     * **_x_** is both bold and italic. A Link ancestor turns the segment into a Url segment
     * pointing at the link target.
     */
    private fun renderText(node: Node, blockDTO: BlockDTO?) {
        val segment = SegmentDTO()
        segment.text = node.chars.toString()
        var parent = node.parent
        while (parent != null) {
            when (parent) {
                is StrongEmphasis -> segment.enhancer.bold = true
                is Emphasis -> segment.enhancer.italic = true
                is Code -> segment.enhancer.code = true
                is Strikethrough -> segment.enhancer.lineThrough = true
                is Link -> {
                    segment.url = parent.url.toString()
                    segment.type = TextType.Url
                }
            }
            parent = parent.parent
        }
        // Colours from inline HTML tags are applied last, on top of the Markdown marks.
        if (htmlTextColor != null) {
            segment.enhancer.textColor = htmlTextColor
        }
        if (htmlTextBgColor != null) {
            segment.enhancer.backgroundColor = htmlTextBgColor
        }

        val pageBlockDTO = blockMap[blockDTO?.parentId ?: ""]
        // Header cells of a collection render against the table block itself, so their text names
        // the schema column. Each text node replaces the name, so with several nodes the last one
        // stays.
        if (blockDTO != null && blockDTO.type == BlockType.COLLECTION_VIEW) {
            blockDTO.data?.schema?.get(currentCellId)?.name = segment.text
        } else if (pageBlockDTO?.type == BlockType.COLLECTION_VIEW) {
            // A body-row page: text in the title column becomes the page's own segments.
            if (currentCellId == TABLE_TITLE_KEY) {
                blockDTO?.data?.segments?.add(segment)
            } else {
                // The first text seen for a column with no type yet sets its type, number format
                // and display mode, and later rows keep that type. Each segment is converted to
                // suit the column's type before it is stored.
                val tableProperty = blockDTO?.data?.collectionProperties?.get(currentCellId)
                val schemaDTO = pageBlockDTO?.data?.schema?.get(currentCellId)
                if (tableProperty != null && schemaDTO != null) {
                    if (schemaDTO.type == null) {
                        val stringType =
                            SegmentTypeUtils.getStringType(segment.text)
                        schemaDTO.type = (stringType.type)
                        schemaDTO.numberFormat = stringType.numberFormat
                        schemaDTO.showAs = stringType.showAs
                    }
                    tableProperty.add(SegmentTypeUtils.setDataByCollectionType(schemaDTO, segment))
                }

            }
        } else if (blockDTO != null && blockDTO.type == BlockType.TABLE_ROW && blockDTO.parentId != null) {
            blockDTO.data?.collectionProperties?.get(currentCellId)?.add(segment)
        } else {
            (blockDTO ?: createBlock(BlockType.TEXT)).data!!.segments!!.add(segment)
        }
    }

    /**
     * A horizontal rule becomes an empty Line block.
     */
    private fun renderThematicBreak(node: ThematicBreak) {
        createBlock(BlockType.Line)
    }

    private fun renderTable(node: TableBlock) {
        // 一般页面上方有一个标题 去掉标题
        if (isCollection) {
            // A text-like block created just before the table supplies the collection's title and
            // is taken out of blockList; without one, the built-in default title is used.
            val lastBlock = blockList.lastOrNull()
            val blockDTO = createBlock(BlockType.COLLECTION_VIEW)
            var segments: MutableList<SegmentDTO>? = null
            if (lastBlock?.type?.isTextKind == true && lastBlock != null) {
                segments = lastBlock.data?.segments
            }
            if (segments == null) {
                segments = "多维表标题".toSegmentList()
            } else {
                lastBlock?.let { blockList.remove(it) }
            }
            blockDTO.data!!.segments = segments.toListOrEmpty()
            // Each collection gets one table view whose id is random even when randomUuid is
            // false. The view is stored in collectionViews and listed in the block's views. Header
            // cells later add its column entries, and body rows add to its pageSort.
            val viewDTO = CollectionViewDTO()
            viewDTO.uuid = UUID.randomUUID().toString()
            viewDTO.parentId = blockDTO.uuid ?: ""
            viewDTO.type = ViewType.TABLE
            viewDTO.spaceId = blockDTO.spaceId
            viewDTO.title = "默认视图"
            viewDTO.format = FormatDTO().apply {
                tableProperties = mutableListOf()
            }
            blockDTO.views = listOf(viewDTO.uuid ?: "").toMutableList()
            collectionViews[viewDTO.uuid ?: ""] = viewDTO
            renderChildren(node, blockDTO)
        } else {
            // The table is marked as having a header row; column formats are added later, by its
            // first cell.
            val blockDTO = createBlock(BlockType.TABLE)
            blockDTO.data!!.format = DataFormatDTO().apply {
                tableBlockRowHeader = true
                tableBlockColumnHeader = false
            }
            renderChildren(node, blockDTO)
        }
    }

    /**
     * Views keyed by view id, filled by renderTable and found again through the table block's
     * first view id.
     */
    val collectionViews: MutableMap<String, CollectionViewDTO> = mutableMapOf()

    private val blockMap: MutableMap<String, BlockDTO> = mutableMapOf()

    private fun renderTableCell(node: TableCell, rowBlock: BlockDTO?) {
        if (isCollection) {
            renderCollectionViewTableCell(node, rowBlock)
        } else {
            renderSimpleTableCell(node, rowBlock)
        }
    }

    /**
     * The cell's index among its row siblings decides its column.
     */
    private fun renderCollectionViewTableCell(node: TableCell, rowBlock: BlockDTO?) {
        val index = node.parent?.children?.indexOf(node) ?: return
        if (rowBlock?.data == null) return
        // A COLLECTION_VIEW row block marks the header row, whose cells define the columns. Keys
        // come from tablePropertyList by position; otherwise the first column is "title" and the
        // rest get random ids. Only the first column is typed TITLE; other types are inferred
        // later from body text.
        if (rowBlock.type == BlockType.COLLECTION_VIEW) {
            rowBlock.data!!.schema?.let {
                val columnName = tablePropertyList?.getOrNull(index)?.property ?: if (index == 0) {
                    TABLE_TITLE_KEY
                } else {
                    UUID.randomUUID().toString()
                }
                it[columnName] = CollectionSchemaDTO().apply {
                    if (index == 0) {
                        type = CollectionSchemaType.TITLE
                    }
                }

                // Each header cell also adds a visible column entry, 200 wide, to the first view,
                // in header order.
                collectionViews[rowBlock.views?.firstOrNull()]?.format?.tableProperties?.add(
                    TablePropertyDTO().apply {
                        property = columnName
                        visible = true
                        width = 200f
                    }
                )

                currentCellId = columnName
                renderChildren(node, rowBlock)
            }
        } else {
            // Body rows are Page blocks, and the table is found through the row's parentId. The
            // schema's insertion order maps the cell index to a column key, so the index must be
            // within the header's column count.
            val blockDTO = blockMap[rowBlock.parentId] ?: return
            val schemaMapList = blockDTO.data!!.schema?.toList() ?: return
            val columnName = schemaMapList[index].first
            currentCellId = columnName
            // The title column gets no property list, because its text goes to the page's
            // segments.
            if (columnName != TABLE_TITLE_KEY) {
                rowBlock.data?.collectionProperties?.put(columnName, mutableListOf())
            }

            renderChildren(node, rowBlock)
        }

    }

    private fun renderSimpleTableCell(node: TableCell, rowBlock: BlockDTO?) {
        // The cell's position in its row selects a column id from tableBlockColumnOrder.
        val index = node.parent?.children?.indexOf(node) ?: return
        val rowData = rowBlock?.data
        if (rowBlock != null && rowData != null) {
            val blockDTO = blockMap[rowBlock.parentId]
            if (blockDTO != null) {
                // Column formats are built once, on the first cell of the first row, with one
                // random column id per cell in that row. Cells of a later row beyond the first
                // row's count have no column and are skipped.
                if (blockDTO.data!!.format!!.tableBlockColumnFormat == null) {
                    // mutableMapOf keeps insertion order, so tableBlockColumnOrder lists the
                    // column ids in the first row's cell order, each 100 wide.
                    val tableBlockColumnFormatList = mutableMapOf<String, TableBlockColumnFormatDTO>()
                    val simpleTableColumnFormatList: MutableList<SimpleTableColumnFormat> = mutableListOf()
                    node.parent?.children?.forEach {
                        val columnId = UUID.randomUUID().toString()
                        tableBlockColumnFormatList[columnId] = TableBlockColumnFormatDTO().apply {
                            width = 100
                        }
                        simpleTableColumnFormatList.add(SimpleTableColumnFormat(columnId, 100, null, null))
                    }
                    blockDTO.simpleTableFormat = SimpleTableFormat(
                        simpleTableColumnFormatList,
                        false,
                        true,
                        emptyList()
                    )
                    blockDTO.data!!.format!!.tableBlockColumnFormat = tableBlockColumnFormatList
                    blockDTO.data?.format?.tableBlockColumnOrder = tableBlockColumnFormatList.keys.toMutableList()
                }
                // Returning here also skips the cell's children, so none of its text is rendered.
                currentCellId = blockDTO.data!!.format!!.tableBlockColumnOrder!!.getOrNull(index) ?: return
                // Each cell starts an empty list under its column id, which renderText then fills.
                rowData.collectionProperties?.put(currentCellId!!, mutableListOf())
            }
        }

        // When no row or table is found, the children still render with the row block as target.
        renderChildren(node, rowBlock)
    }

    /**
     * Header and body sections pass the table block through, so every row created below links to
     * the table.
     */
    private fun renderTableHeader(node: TableHead, tableBlock: BlockDTO?) {
        renderChildren(node, tableBlock)
    }

    private fun renderTableBody(node: TableBody, tableBlock: BlockDTO?) {
        renderChildren(node, tableBlock)
    }

    private fun renderTableRow(node: TableRow, tableBlock: BlockDTO?) {
        // A row under a separator node is skipped, so the alignment line never becomes a row.
        if (node.parent is TableSeparator) return
        val blockDTO: BlockDTO
        if (isCollection) {
            // In a collection the header row creates no block. It resets the schema and renders
            // its cells against the table block, which tells the cell handler to define columns.
            if (node.parent is TableHead) {
                tableBlock?.data?.schema = LinkedHashMap()
                renderChildren(node, tableBlock)
                return
            }
            // Each body row becomes a Page block under the table, appended to the table's subNodes
            // and to the first view's pageSort, which keeps row order. Since parentId is already
            // set, the linking step in render leaves it alone.
            blockDTO = createBlock(BlockType.Page)
            blockDTO.data?.collectionProperties = LinkedHashMap()
            if (tableBlock != null) {
                blockDTO.parentId = tableBlock.uuid
                if (tableBlock.subNodes == null) {
                    tableBlock.subNodes = mutableListOf()
                }
                tableBlock.subNodes = tableBlock.subNodes.orEmpty() + (blockDTO.uuid ?: "")
                collectionViews[tableBlock.views?.firstOrNull()]?.let {
                    if (it.pageSort == null) {
                        it.pageSort = mutableListOf()
                    }
                    it.pageSort = it.pageSort!! + (blockDTO.uuid ?: "")
                }
            }
        } else {
            // Every row, the header included, becomes a TABLE_ROW child of the table and also
            // holds a direct reference to the table block.
            blockDTO = createBlock(BlockType.TABLE_ROW)
            blockDTO.data?.collectionProperties = LinkedHashMap()
            if (tableBlock != null) {
                blockDTO.parentId = tableBlock.uuid
                blockDTO.parentSimpleTableBlock = tableBlock
                if (tableBlock.subNodes == null) {
                    tableBlock.subNodes = mutableListOf()
                }
                tableBlock.subNodes = tableBlock.subNodes.orEmpty() + (blockDTO.uuid ?: "")
            }
        }

        renderChildren(node, blockDTO)
    }

    private fun renderSoftLineBreak(node: SoftLineBreak) {
        // 软换行在 renderChildren 中处理
    }

    /**
     * Each soft line break starts a new TEXT block, and the following siblings render into it
     * instead of into the block passed in. When a later break arrives, the block filled so far
     * takes the original block's parentId, and the last one is left to the linking step in render.
     * Example: a top-level paragraph with lines a, b and c gives three sibling TEXT blocks.
     */
    private fun renderChildren(node: Node, blockDTO: BlockDTO? = null) {
        var newBlockDTO: BlockDTO? = blockDTO
        node.children.forEach {
            if (it is SoftLineBreak) {
                // 软换行视为另一个文本类型
                val textBlock = createBlock(BlockType.TEXT)
                newBlockDTO?.parentId = blockDTO?.parentId
                newBlockDTO = textBlock
            } else {
                render(it, newBlockDTO)
            }
        }
    }
}
