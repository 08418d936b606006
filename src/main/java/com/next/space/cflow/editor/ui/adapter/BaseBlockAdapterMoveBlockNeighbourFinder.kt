/*
 * flatMap step that finds the neighbour of the selected block inside its parent. It scans subNodes
 * for selectBlockId, takes the previous entry when moving up and the next when moving down, and
 * emits the parent, that neighbour and the selected id.
 */
package com.next.space.cflow.editor.ui.adapter

import com.next.space.block.model.BlockDTO

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import java.util.concurrent.atomic.AtomicReference

internal class BaseBlockAdapterMoveBlockNeighbourFinder(val selectBlockId:AtomicReference<String?>,val isMoveUp:Boolean) :
    Function<BlockDTO, ObservableSource<out Triple<BlockDTO, String?, String?>>> {
    override fun apply(parentBlock: BlockDTO): ObservableSource<out Triple<BlockDTO, String?, String?>> {
        // For example, with [a,b,c] and b selected, moving up gives a and moving down gives c. The
        // id stays empty at either end or when b is missing.
        var sliceId = ""
        parentBlock.subNodes?.forEachIndexed { index, s ->
            if (s == selectBlockId.get()) {
                if (isMoveUp) {
                    if (index > 0) {
                        sliceId = parentBlock.subNodes!![index - 1]
                    }
                } else {
                    if (index < parentBlock.subNodes!!.size - 1) {
                        sliceId = parentBlock.subNodes!![index + 1]
                    }
                }
                // This only ends the current lambda call, so the scan goes on to later entries.
                return@forEachIndexed
            }
        }
        return Observable.just(Triple(parentBlock, sliceId, selectBlockId.get()))
    }
}
