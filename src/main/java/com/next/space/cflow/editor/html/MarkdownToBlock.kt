/*
 * Turns markdown text into editor blocks and the server operations that insert them. The text is
 * parsed with a flexmark parser that has table, strikethrough, task-list and math extensions.
 * BlockRenderer then produces a flat block list plus the collection views it built. The private
 * convert pair drops blocks that have no content, except structural types, and stamps parent and
 * space ids. Each public entry point runs conversion inside Observable.fromCallable and then maps
 * the blocks to an OpListResult: into a table, as children of a parent, or as siblings after the
 * current block.
 */
package com.next.space.cflow.editor.html

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.TablePropertyDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.ServerTable
import com.next.space.block.request.args.SubNodes
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.table.model.TableVO
import com.vladsch.flexmark.ext.gfm.strikethrough.StrikethroughExtension
import com.vladsch.flexmark.ext.gfm.tasklist.TaskListExtension
import com.vladsch.flexmark.ext.gitlab.GitLabExtension
import com.vladsch.flexmark.ext.tables.TablesExtension
import com.vladsch.flexmark.html.HtmlRenderer
import com.vladsch.flexmark.parser.Parser
import com.vladsch.flexmark.util.ast.Document
import com.vladsch.flexmark.util.ast.KeepType
import com.vladsch.flexmark.util.data.MutableDataSet
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Keeps no state between calls; each conversion builds its own parser and renderer.
 */
object MarkdownToBlock {

    /**
     * 插入到table
     */
    fun markdownToTable(
        markdown: String,
        tableVO: TableVO,
        randomUuid: Boolean = true,
        isCollection: Boolean = false,
        startPosition: Int = 0,
        isByAI: Boolean = true,
    ): Observable<OpListResult<BlockDTO>> =
        Observable.fromCallable {
            // Only table properties whose visible flag is exactly true are passed on, so a null
            // flag counts as hidden. A table block without a uuid or spaceId falls back to an
            // empty string.
            convert(
                markdown = markdown,
                parentId = tableVO.tableBlock.uuid ?: "",
                spaceId = tableVO.tableBlock.spaceId ?: "",
                randomUuid = randomUuid,
                isCollection = isCollection,
                startPosition = startPosition,
                tablePropertyList = tableVO.collectionView.format?.tableProperties?.filter { it.visible == true },
                isByAI
            )
        }.flatMap(MarkdownToBlockTableReplaceOpsBuilder(tableVO))

    /**
     * 插入到block
     */
    fun markdownToBlockOpParent(
        markdown: String,
        parentBlock: BlockDTO,
        randomUuid: Boolean = true,
        isCollection: Boolean = false,
        startPosition: Int = 0,
        isByAI: Boolean = true,
        prepareDocument: ((Document) -> Unit)? = null,
    ): Observable<Pair<OpListResult<BlockDTO>, List<BlockDTO>>> =
        Observable.fromCallable {
            // prepareDocument is forwarded so the caller can edit the parsed AST before it is
            // rendered into blocks.
            convert(
                markdown = markdown,
                parentId = parentBlock.uuid ?: "",
                spaceId = parentBlock.spaceId ?: "",
                randomUuid = randomUuid,
                isCollection = isCollection,
                startPosition = startPosition,
                isByAI = isByAI,
                prepareDocument = prepareDocument
            )
        }.flatMap(MarkdownToBlockParentOpsBuilder(parentBlock))
            .subscribeOn(Schedulers.io())

    /**
     * Each view yields two operations in this order: a SET of the whole view record under its uuid
     * with an empty path, then a LISTAFTER that adds that uuid to the "views" list of the view's
     * parent block. Two views give four operations, in the map's value order.
     */
    internal fun collectionViews(collectionViews: Map<String, CollectionViewDTO>) =
        collectionViews.values.flatMap { collectionViewDTO ->
            listOf(
                OperationDTO(
                    collectionViewDTO.uuid ?: "",
                    ServerTable.COLLECTIONVIEW,
                    ArrayList(),
                    Command.SET,
                    collectionViewDTO
                ),
                OperationDTO(
                    collectionViewDTO.parentId, ServerTable.BLOCK,
                    arrayListOf("views"),
                    Command.LISTAFTER,
                    SubNodes(collectionViewDTO.uuid ?: "")
                )
            )
        }

    /**
     * Inserts the converted blocks as siblings that follow currentBlock under currentBlock's
     * parent, instead of as its children.
     */
    fun markdownToBlockOp(
        markdown: String,
        currentBlock: BlockDTO,
        randomUuid: Boolean = true,
        isCollection: Boolean = false,
        isByAI: Boolean = true,
    ): Observable<Pair<OpListResult<BlockDTO>, List<BlockDTO>>> =

        Observable.fromCallable {
            convert(
                markdown = markdown,
                parentId = currentBlock.parentId ?: "",
                spaceId = currentBlock.spaceId ?: "",
                randomUuid = randomUuid,
                isCollection = isCollection,
                isByAI = isByAI
            )

        }.flatMap { pair ->

            val list = pair.first
            val collectionViews = pair.second

            // Maps each parentId to the uuid of the last block placed under it, and each new block
            // is anchored after that uuid. It is seeded with currentBlock, so the first top-level
            // block lands after it. For A(parent P), A1(parent A), B(parent P): A goes after
            // currentBlock, A1 gets null because A has no entry yet, and B goes after A.
            var blockUUID = LinkedHashMap<String, String?>()
            blockUUID[currentBlock.parentId ?: ""] = currentBlock.uuid
            list.map { block ->
                val currentUUID = blockUUID[block.parentId ?: ""]
                val op = BlockSubmit.createBlockOp(block, true, currentUUID)
                blockUUID[block.parentId ?: ""] = block.uuid
                op
            }.reduceOrNull(::concatOpResult)?.map { it ->
                val withViews = it.copy(operations = it.operations + MarkdownToBlock.collectionViews(collectionViews))
                return@map Pair<OpListResult<BlockDTO>, List<BlockDTO>>(withViews, list)
            } ?: Observable.empty()
        }.subscribeOn(Schedulers.io())

    private fun convert(
        markdown: String,
        parentId: String,
        spaceId: String,
        randomUuid: Boolean = true,
        isCollection: Boolean,
        startPosition: Int = 0,
        tablePropertyList: List<TablePropertyDTO>? = null,
        isByAI: Boolean = true,
        prepareDocument: ((Document) -> Unit)? = null,
    ): Pair<MutableList<BlockDTO>, MutableMap<String, CollectionViewDTO>> {
        val (list, map) = convert(
            markdown, randomUuid,
            isCollection, startPosition, tablePropertyList, prepareDocument
        )
        // Structural types are kept even when they carry no text. Any other block survives only if
        // its data has a non-empty segment list, so blocks with null data or null segments are
        // dropped.
        val filter = list.filter { block ->
            block.type == BlockType.EXTERNAL_FILE ||
                    block.type == BlockType.FILE ||
                    block.type == BlockType.Page ||
                    block.type == BlockType.TABLE ||
                    block.type == BlockType.TABLE_ROW ||
                    block.type == BlockType.COLLECTION_VIEW ||
                    block.type == BlockType.COLLECTION_VIEW_PAGE ||
                    block.type == BlockType.Line ||
                    block.data?.segments?.isEmpty() == false
        }
        filter.forEach { block ->
            if (block.parentId.isNullOrEmpty())
                block.parentId = parentId
            block.spaceId = spaceId
            // isByAI is only ever set to true here, never cleared, so a block keeps a flag the
            // renderer already set.
            if (isByAI)
                block.data?.isByAI = isByAI
        }
        return filter.toMutableList() to map
    }

    private fun convert(
        markdown: String,
        randomUuid: Boolean = true,
        isCollection: Boolean,
        startPosition: Int,
        tablePropertyList: List<TablePropertyDTO>? = null,
        prepareDocument: ((Document) -> Unit)? = null,
    ): Pair<MutableList<BlockDTO>, MutableMap<String, CollectionViewDTO>> {
        val parser = createParser()
        val document = parser.parse(markdown)
        // Runs after parsing and before rendering, so any change it makes to the document shows up
        // in the blocks.
        prepareDocument?.invoke(document)
        val blockRenderer = BlockRenderer(randomUuid, isCollection, startPosition, tablePropertyList)
        // collectionViews is read only after renderToBlock has run on this renderer.
        return blockRenderer.renderToBlock(document).toMutableList() to blockRenderer.collectionViews
    }

    fun createParser(): Parser {
        // REFERENCES_KEEP LAST makes the last definition win when a reference label is repeated.
        // The table options pad short rows and drop extra cells, so every row matches the header's
        // column count.
        val options = MutableDataSet()
            .set(Parser.REFERENCES_KEEP, KeepType.LAST)
            .set(HtmlRenderer.INDENT_SIZE, 2)
            .set(HtmlRenderer.PERCENT_ENCODE_URLS, true)
            // set GFM table parsing options
            .set(TablesExtension.COLUMN_SPANS, false)
            .set(TablesExtension.APPEND_MISSING_COLUMNS, true)
            .set(TablesExtension.DISCARD_EXTRA_COLUMNS, true)
            .set(TablesExtension.HEADER_SEPARATOR_COLUMN_MATCH, true)
            .set(GitLabExtension.INLINE_MATH_PARSER, true) // for gitlab
            .set(
                Parser.EXTENSIONS, listOf(
                    TablesExtension.create(),
                    StrikethroughExtension.create(),
                    TaskListExtension.create(),
                    MathExtension.create(),
                )
            )
            .toImmutable()
        return Parser.builder(options).build()
    }

    /**
     * Uses a parser supplied by the caller. It skips startPosition, table properties, the AI flag
     * and collection views, and returns only the filtered blocks with parent and space ids stamped
     * as in convert.
     */
    fun customConvert(
        parser: Parser,
        markdown: String,
        parentId: String,
        spaceId: String,
        randomUuid: Boolean = true,
        isCollection: Boolean,
    ): MutableList<BlockDTO> {
        val document = parser.parse(markdown)
        val blockRenderer = BlockRenderer(randomUuid, isCollection)
        val list = blockRenderer.renderToBlock(document)
        val filter = list.filter { block ->
            block.type == BlockType.EXTERNAL_FILE ||
                    block.type == BlockType.FILE ||
                    block.type == BlockType.TABLE ||
                    block.type == BlockType.Page ||
                    block.type == BlockType.TABLE_ROW ||
                    block.type == BlockType.COLLECTION_VIEW ||
                    block.type == BlockType.COLLECTION_VIEW_PAGE ||
                    block.type == BlockType.Page ||
                    block.type == BlockType.Line ||
                    block.data?.segments?.isEmpty() == false
        }
        filter.forEach { block ->
            if (block.parentId.isNullOrEmpty())
                block.parentId = parentId
            block.spaceId = spaceId
        }
        return filter.toMutableList()
    }
}
