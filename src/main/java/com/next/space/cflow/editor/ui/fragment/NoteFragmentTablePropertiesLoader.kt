package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.block.tablePropertyToList
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.table.bean.TableProperty
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Function3
import kotlin.Pair
import kotlin.Triple

/**
 * 加载表格类型
 */
object NoteFragmentTablePropertiesLoader :
    Function<Pair<BlockDTO, BlockDTO>,
            ObservableSource<Triple<BlockDTO, BlockDTO, List<TableProperty>>>> {

    /**
     * Combines both blocks with their table properties into one triple; the first and second pair
     * members are named current and top.
     */
    override fun apply(
        block: Pair<BlockDTO, BlockDTO>
    ): ObservableSource<Triple<BlockDTO, BlockDTO, List<TableProperty>>> {
        val currentBlock = block.first
        val topBlock = block.second
        // zip emits once per set of items, so nothing is emitted if the property source is empty.
        return Observable.zip(
            currentBlock.toObservable(),
            topBlock.toObservable(),
            tablePropertyToList(currentBlock, topBlock),
            Function3 { current: BlockDTO, top: BlockDTO, propertyList: List<TableProperty> ->
                Triple(current, top, propertyList)
            },
        )
    }
}
