package com.next.space.cflow.editor.ui.dialog

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.editor.bean.SearchPageResultDto
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Picks the block to open. The first mind-map block in the list wins, otherwise the item's own
 * block is used, including when the list is empty.
 */
class BlockSearchDialogMindMapTargetPicker(private val item: SearchPageResultDto) : Function<List<BlockDTO>, ObservableSource<out BlockDTO>> {
    override fun apply(list: List<BlockDTO>): ObservableSource<out BlockDTO> {
        list.forEach {
            if (it.type === BlockType.MIND_MAP) {
                return Observable.just(it)
            }
        }
        return Observable.just(item.block)
    }
}
