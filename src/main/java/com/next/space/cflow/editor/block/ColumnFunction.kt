/*
 * Expands column blocks inside an Rx pipeline. Responses that are not columns pass through
 * unchanged. For a column, its column-item blocks are read from the block box. When columns are
 * hidden, each item's descendants are moved under the column's parent, converted and sent through
 * a new ColumnFunction, so nested columns flatten too. When columns are shown, each item's
 * children go through handleResultList, and the results are stored as ColumnItemVo entries in the
 * column response's columnData.
 */
package com.next.space.cflow.editor.block

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.columnItemParent
import android.project.com.editor_provider.model.columnParent
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.utils.isPad
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.bean.ColumnItemVo
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.bean.editorMode
import com.next.space.cflow.editor.common.BlockFindChidrenForEditorDbFunction
import com.next.space.cflow.editor.utils.toObservable
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId
import com.zenrorel.speed.collections.mutableMapOfExpectedSize
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

/**
 * 将Column 展开
 */
class ColumnFunction(
    val pageBlock: BlockDTO,
    val editorMode: EditorMode? = EditorMode.newEditable(),
    showColumn: Boolean? = null,
    private val pageStoreMap: MutableMap<String, Any>? = null,
) : Function<BlockResponse, Observable<BlockResponse>> {

    /**
     * When the caller passes null, columns are shown only on pad devices. The flag is fixed for
     * this instance and handed on to nested ColumnFunction instances.
     */
    private val showColumn: Boolean = showColumn ?: isPad()

    override fun apply(item: BlockResponse): Observable<BlockResponse> {
        val block = item.block
        if (block.type != BlockType.Column) {
            return item.toObservable()
        }
        return BlockRepository.getBox().flatMap { box ->

            val items = block.subNodes
            val blockItems =
                if (items == null) emptyList() else box.getSafe(items.map { it.toObjectBoxId() }) ?: emptyList()
            // In the hidden branch the column response itself is never emitted. Only the converted
            // descendants of its items are.
            return@flatMap if (!showColumn) {
                //如果没有列分栏将 列的子类拉出来。
                Observable.fromIterable(blockItems).concatMapEager { columnItemBlock ->
                    val columnItemBlockUUid = columnItemBlock.uuid ?: ""
                    // concatMapEager keeps the column items in order, so the first column's
                    // content is emitted before the second's even if inner work starts early.
                    val blockFindChidrenForEditorFunction =
                        BlockFindChidrenForEditorDbFunction(
                            columnItemBlockUUid,
                            currentBlock = columnItemBlock
                        )
                    val list = blockFindChidrenForEditorFunction.apply(box)
                    // Only direct children of the column item are re-parented. They record the
                    // item id and column id in columnItemParent and columnParent, then move under
                    // the column's own parent so indenting treats them at the column's level.
                    // Deeper descendants keep their parentId.
                    list.forEach { childBlock ->
                        if (childBlock.parentId == columnItemBlockUUid) {
                            childBlock.columnItemParent = childBlock.parentId
                            childBlock.columnParent = block.uuid
                            childBlock.parentId = block.parentId
                        }
                    }
                    // Rows are converted without attaching the item as parent (false). Each row
                    // then goes through ColumnFunction again, so a column nested in a column item
                    // is flattened the same way.
                    return@concatMapEager Observable.fromIterable(pageResultListConvertFunction(list, item, false))
                        .concatMapEager(
                            ColumnFunction(
                                pageBlock,
                                editorMode,
                                showColumn,
                                pageStoreMap
                            )
                        )
                }
            } else {

                // Holds one entry per column item, keyed by uuid. Each entry's items are filled in
                // later by the flatMap below.
                val map = mutableMapOfExpectedSize<String, ColumnItemVo>(blockItems.size)

                blockItems.forEach { bolck ->
                    map[bolck.uuid ?: ""] = ColumnItemVo(bolck)
                }

                // flatMap may finish column items in any order. Each result is written into its
                // own map entry rather than emitted, so the order of completion does not matter.
                Observable.fromIterable(blockItems).flatMap { columnItemBlock ->

                    val blockFindChidrenForEditorFunction =
                        BlockFindChidrenForEditorDbFunction(
                            columnItemBlock.uuid ?: ""
                        )
                    val list = blockFindChidrenForEditorFunction.apply(box)

                    handleResultList(
                        pageBlock,
                        pageResultListConvertFunction(list, item, false),
                        editorMode ?: EditorMode.newEditable(),
                        pageStoreMap = pageStoreMap
                    ).doOnNext {
                        // Each handleResultList call ends with toList and emits one list. That
                        // list replaces the items of the matching ColumnItemVo.
                        map[columnItemBlock.uuid ?: ""]?.items = it.toMutableList()
                    }
                }.ignoreElements().toSingleDefault(Unit).toObservable().map {

                    // Runs only after every column item has completed. Items whose processed list
                    // is empty are dropped from columnData.
                    map.values.removeAll { it.items.isEmpty() }
                    item.columnData = map.values.toList()
                    // The column response is emitted once, carrying columnData. Its block gets the
                    // editor mode, or a new editable mode when null.
                    block.editorMode = editorMode ?: EditorMode.newEditable()
                    item
                }
            }

        }
    }
}
