/*
 * An RxJava flat-map step that takes the BlockDTO box, runs getBlockDiscussion on the held block,
 * and then emits that same block as a single-item Observable.
 */
package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.common.getBlockDiscussion
import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class MindMapBoxFunction(
    private val block: BlockDTO
) : Function<Box<BlockDTO>, ObservableSource<out BlockDTO>> {

    override fun apply(box: Box<BlockDTO>): ObservableSource<out BlockDTO> {
        // Any return value of this call is discarded, and the emitted item is the same block
        // instance.
        getBlockDiscussion(block, box)
        return Observable.just(block)
    }

}
