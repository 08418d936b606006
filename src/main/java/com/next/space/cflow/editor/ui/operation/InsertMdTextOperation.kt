/*
 * Turns pasted Markdown-like text into editor blocks. The text is split into lines, each line is
 * classified by its prefix into a BlockItem, and the items are then applied one after another. The
 * first line rewrites the block being edited, and each later line creates a sibling block placed
 * after the one before it. The caller gets the blocks along with the collected create operations.
 */
package com.next.space.cflow.editor.ui.operation

import android.project.com.editor_provider.model.BlockItem
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockTitleLevel
import com.next.space.block.model.BlockType
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.toOpListResult
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.editor.ui.activity.helper.BlockCreate
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import io.reactivex.rxjava3.core.Observable

object InsertMdTextOperation {

    /**
     * Matches both LF and CRLF, so pasted Windows-style text does not leave a carriage return at
     * the end of each line.
     */
    val LINE_SEPARATOR = Regex("\r?\n")
    /**
     * Anchored to the start, so "12. milk" matches but a number later in the line does not.
     */
    private val ORDER_LIST_PREFIX = Regex("^[0-9]+\\. ")

    fun insertTextToBlockList(
        currentBlock: BlockDTO,
        adapter: BaseBlockAdapter,
        text: CharSequence,
        beforeCreateBlockList: (List<BlockItem>) -> Unit = {}
    ): Observable<Pair<List<BlockDTO>, OpListResult<Unit>>> {
        // Deferred so the split, the callback and the mutable state below are created anew for
        // each subscription.
        return Observable.defer {
            val list = text.split(LINE_SEPARATOR)
                .map { lineToBlockItem(it) }

            beforeCreateBlockList(list)

            // Gathers only the operations that createBlockOp returns for new blocks; the update of
            // the current block adds nothing here.
            val allOpList = mutableListOf<OperationDTO>()
            // Insert anchor: it starts at the current block and moves to each new block, so the
            // lines keep their original order.
            var nextEditBlockId = currentBlock.uuid ?: ""

            // concatMap handles one item at a time, which the shared nextEditBlockId depends on.
            Observable.fromIterable(list)
                .concatMap { item ->
                    // The first line is applied to the current block, the rest become new blocks
                    if (item === list.first()) {
                        // The current block is loaded from the local DB and becomes the first
                        // element of the result list.
                        BlockRepository.getNoteInDb(nextEditBlockId).doOnNext { noteDto ->
                            BlockCreate.getInstance(adapter, item)
                                .onBlockItemApply(noteDto)
                        }
                    } else {
                        // New blocks take the current block's parent, so all lines end up as
                        // siblings.
                        createBlockCallable {
                            parentId = currentBlock.parentId
                            type = item.type
                        }.flatMap { list ->
                            val block = list

                            BlockCreate.getInstance(adapter, item)
                                .onBlockItemApply(block)

                            // Built with the old anchor before it advances: for lines A, B, C on
                            // block X, B goes after X and C goes after B.
                            val obs = BlockSubmit.createBlockOp(
                                block,
                                isAfter = true,
                                beforeOrAfter = nextEditBlockId
                            )

                            nextEditBlockId = block.uuid ?: ""
                            obs
                        }.map {
                            allOpList.addAll(it.operations)
                            it.t
                        }
                    }
                }
                .toList()
                .toObservable()
                .map { list -> list to allOpList.toOpListResult() }
        }
    }

    private fun lineToBlockItem(
        line: String
    ): BlockItem {
        // The checks run in order and the first match wins, so "- [] task" becomes a checkbox
        // before the "- " bullet rule sees it.
        return when {
            line.startsWith("# ") ->
                BlockItem(type = BlockType.Title, level = BlockTitleLevel.H1, text = line.substring(2))

            line.startsWith("## ") ->
                BlockItem(type = BlockType.Title, level = BlockTitleLevel.H2, text = line.substring(3))

            line.startsWith("### ") ->
                BlockItem(type = BlockType.Title, level = BlockTitleLevel.H3, text = line.substring(4))

            line.startsWith("#### ") ->
                BlockItem(type = BlockType.Title, level = BlockTitleLevel.H4, text = line.substring(5))

            // substringAfter keeps the rest as it is, so "- [] buy" gives " buy" with its leading
            // space.
            line.startsWith("[]") || line.startsWith("- []") ->
                BlockItem(type = BlockType.CheckBox, text = line.substringAfter("[]"))

            line.contains(ORDER_LIST_PREFIX) ->
                BlockItem(type = BlockType.NumList, text = line.replaceFirst(ORDER_LIST_PREFIX, ""))

            line.startsWith("- ") ->
                BlockItem(type = BlockType.BulletList, text = line.substring(2))

            line.startsWith("> ") ->
                BlockItem(type = BlockType.QuoteText, text = line.substring(2))

            // Trailing whitespace is allowed, and the text keeps only what follows the dashes, so
            // "---" gives an empty string.
            line.trimEnd() == "---" ->
                BlockItem(type = BlockType.Line, text = line.substring(3))

            else ->
                BlockItem(type = BlockType.TEXT, text = line)
        }
    }

}
