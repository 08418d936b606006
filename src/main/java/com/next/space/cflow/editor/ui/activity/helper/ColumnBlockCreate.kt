/*
 * Builds column layouts in the block editor and then moves focus to a block in the result. It can
 * add column items beside the current column item, build a new Column container holding several
 * column items that each get a text block, or spread a list of blocks into new column items. Each
 * path produces an Observable that is submitted as one transaction and emits a block uuid.
 * requestFocus subscribes to that Observable, saves focus on the uuid and re-indexes the adapter
 * on the main thread.
 */
package com.next.space.cflow.editor.ui.activity.helper

import android.view.Gravity
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.arch.utils.defaultRandom
import com.next.space.cflow.arch.utils.isPageType
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockRepository.submitAsCurrentSpaceTransArgs
import com.next.space.cflow.block.BlockRepository.submitAsTrans
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.block.model.toOpListResult
import com.next.space.cflow.editor.bean.InsertBlockType
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.adapter.ColumnBlockAdapter
import com.next.space.cflow.editor.utils.toObservable
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

class ColumnBlockCreate : BlockCreate() {

    /**
     * Both transition overloads pass true, so an INSERT_2 to INSERT_5 request may turn the current
     * block itself into the Column container.
     */
    override fun transitionItem() {
        createColumn(true)
    }

    override fun transitionItem(isCreate: Boolean) {
        createColumn(true)
    }

    /**
     * Passing false means a new Column block is always created next to the current block or its
     * enclosing column.
     */
    override fun createNextItem() {
        createColumn(false)
    }

    private fun createColumn(isTransition: Boolean) {
        // Without a current block nothing is created and focus is left alone.
        val blockDTO = currentBlock ?: return
        // LEFT and RIGHT values add columns beside the current column item, with the number giving
        // how many. INSERT_n values build a fresh container holding n column items.
        val result = when (item.content) {
            InsertBlockType.CreateColumnType.INSERT_LEFT.value -> {
                insertLeftOrRight(blockDTO, false, 1)
            }

            InsertBlockType.CreateColumnType.INSERT_RIGHT_1.value -> {
                insertLeftOrRight(blockDTO, true, 1)
            }

            InsertBlockType.CreateColumnType.INSERT_RIGHT_2.value -> {
                insertLeftOrRight(blockDTO, true, 2)
            }

            InsertBlockType.CreateColumnType.INSERT_RIGHT_3.value -> {
                insertLeftOrRight(blockDTO, true, 3)
            }

            InsertBlockType.CreateColumnType.INSERT_RIGHT_4.value -> {
                insertLeftOrRight(blockDTO, true, 4)
            }

            InsertBlockType.CreateColumnType.INSERT_2.value -> {
                insertNewColumn(blockDTO, 2, isTransition)
            }

            InsertBlockType.CreateColumnType.INSERT_3.value -> {
                insertNewColumn(blockDTO, 3, isTransition)
            }

            InsertBlockType.CreateColumnType.INSERT_4.value -> {
                insertNewColumn(blockDTO, 4, isTransition)
            }

            InsertBlockType.CreateColumnType.INSERT_5.value -> {
                insertNewColumn(blockDTO, 5, isTransition)
            }

            else -> {
                // An unrecognized content value leaves the document unchanged and skips the focus
                // step.
                return
            }
        }

        requestFocus(result)
    }

    // 支持聚焦
    private fun requestFocus(result: Observable<String>) {
        // The 500 ms delay and main-thread hop run before focus and indexing, and
        // UIErrorTransformer reports a failed transaction as a UI error. The !! on the top
        // activity throws if none is present.
        result
            .delay(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(getTopFragmentActivity()!!)
            .subscribe({ newBlockUuid ->
                saveFocus(newBlockUuid)

                // Inside a column, the index is recalculated on the parent adapter rather than on
                // the nested column adapter.
                val adapter = adapter
                if (adapter is ColumnBlockAdapter) {
                    val parentAdapter = adapter.parentAdapter as BaseBlockAdapter
                    parentAdapter.locationIndex()
                    return@subscribe
                }
                adapter.locationIndex()
            })
    }

    /**
     * The callback gives every new column item one text block. The emitted uuid falls back to an
     * empty string when the result has none.
     */
    private fun insertLeftOrRight(currentBlock: BlockDTO, isRight: Boolean, count: Int): Observable<String> {
        return BlockRepository
            .createColumnItem(currentBlock.uuid!!, isRight, count) { newColumnItemDTO, _ ->
                //creat text block
                BlockRepository.createBlock(BlockType.TEXT, newColumnItemDTO.uuid!!)
            }
            .submitAsTrans(currentBlock.spaceId!!)
            .map { it.t.uuid ?: "" }
    }

    private fun insertNewColumn(currentBlock: BlockDTO, columnCount: Int, isTransition: Boolean): Observable<String> {
        //1 创建column 容器
        //2 创建column item 单位
        //3 创建text
        return BlockRepository
            .getNotePathInDb(currentBlock.uuid!!)
            .flatMap { path ->
                //find the nearest column above currentBlock inside the current page
                val target = path
                    .asReversed()
                    .takeWhile { !it.type.isPageType() }
                    .find { it.type == BlockType.Column }
                // The path is walked from the current block upward and stops at the first page.
                // For example, the reversed path text, columnItem, Column, page yields that Column
                // as the target. With no target during a transition, the current block is retyped
                // in place. Otherwise a new Column is created under the target's parent, or under
                // the current block's parent when there is no target.
                if (target == null && isTransition) {
                    //需要转型为独立column
                    currentBlock.type = BlockType.Column
                    BlockSubmit
                        .changeBlockType(currentBlock, BlockType.Column)
                        .map { it.operations.toOpListResult(currentBlock) }
                } else {
                    //独立create column
                    BlockRepository
                        .createBlock(BlockType.Column, (target ?: currentBlock).parentId!!, (target ?: currentBlock).uuid!!, true)
                }
            }
            .concatOpResult { newColumnResult ->
                val newColumn = newColumnResult.t
                val newColumnUuid = newColumn.uuid!!
                // The seed result carries the new Column as its block. In the first loop pass the
                // uuid matches newColumnUuid, so the first item gets a null anchor. After that,
                // doOnNext swaps each result's block back to its column item, so the next item is
                // anchored to the previous one. With columnCount 3 the anchors are null, item1 and
                // item2.
                var observable = arrayListOf<OperationDTO>().toOpListResult(newColumn).toObservable()
                var focusBlockUuid: String? = null
                for (indicate in 0 until columnCount) {
                    observable = observable.concatOpResult { lastResult ->
                        val parentColumnItem = lastResult.t
                        BlockRepository
                            .createBlock(BlockType.ColumnItem, newColumnUuid,
                                if (parentColumnItem.uuid == null
                                    || parentColumnItem.uuid == newColumnUuid) {
                                    null
                                } else {
                                    parentColumnItem.uuid
                                },
                                true)
                            .concatOpResult { parentColumnItemResult ->
                                parentColumnItemResult.t.data?.columnRatio = 1.0f
                                //add default textBlock
                                BlockRepository
                                    .createBlock(BlockType.TEXT,
                                        parentColumnItemResult.t.uuid!!)
                                    .doOnNext {
                                        // Each default text block gets a random background color
                                        // from BaseColorList.
                                        val newBlock = it.t
                                        newBlock.backgroundColor =
                                            BaseColorList.colorList.random(defaultRandom)
                                        // Only the first text block created, the one in the first
                                        // column item, becomes the focus target.
                                        if (focusBlockUuid == null) {
                                            focusBlockUuid = newBlock.uuid
                                        }
                                        //值合并到parentColumnItem
                                        it.t = parentColumnItemResult.t
                                    }
                            }
                    }
                }
                // focusBlockUuid is read only when this last step runs, after every doOnNext has
                // fired. The transaction's emitted value is therefore the focus uuid, or the
                // current block's uuid if no text block was recorded.
                observable
                    .concatOpResult {
                        Observable.just<List<OperationDTO>>(arrayListOf())
                            .toOpListResult(focusBlockUuid
                                ?: currentBlock.uuid!!)
                    }
            }
            .submitAsTrans(currentBlock.spaceId!!)
            .map { it.t }
    }

    /**
     * The first block acts as the anchor. One column item is created to its right for each
     * remaining block, and item i receives otherList[i] by a move. A list of three blocks yields
     * two new items, and a single-block list creates none.
     */
    fun transitionItems(list: List<BlockDTO>) {
        val currentBlock = list.firstOrNull() ?: return
        val otherList = list.subList(1, list.size)
        requestFocus(
            BlockRepository
                .createColumnItem(currentBlock.uuid ?: "", true, otherList.size) { newColumnItemDTO, i ->
                    val otherItem = otherList[i]
                    BlockSubmit
                        .moveBlock(otherItem.uuid ?: "", newColumnItemDTO.uuid ?: "", toBlockMemory = newColumnItemDTO)
                        .toOpListResult(otherItem)
                }
                .submitAsCurrentSpaceTransArgs()
                .map { it.t.uuid ?: "" }
        )

    }
}
