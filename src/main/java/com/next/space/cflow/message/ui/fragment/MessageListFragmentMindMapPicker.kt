/*
 * Picks the block to open from a list: the first MIND_MAP block in it, or the block given at
 * construction when there is none.
 */
package com.next.space.cflow.message.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class MessageListFragmentMindMapPicker(private val block: BlockDTO) :
    Function<List<BlockDTO>, ObservableSource<out BlockDTO>> {
    override fun apply(list: List<BlockDTO>): ObservableSource<out BlockDTO> {
        // Only the first match counts; an empty list also falls back to the constructor block.
        for (item in list) {
            if (item.type == BlockType.MIND_MAP) return Observable.just(item)
        }
        return Observable.just(block)
    }

}
