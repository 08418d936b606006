package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function
import kotlin.Pair

/** Emits `(box, (self, parent))` for a block. */
internal object BlockRepositoryBlockFamilyParentLoader :
    Function<BlockDTO, ObservableSource<out Pair<Box<BlockDTO>, Pair<BlockDTO, BlockDTO>>>> {
    /**
     * A null parentId becomes an empty-string lookup; zip emits once both the box and the parent
     * lookup have emitted, so an empty parent source yields nothing.
     */
    override fun apply(self: BlockDTO): ObservableSource<out Pair<Box<BlockDTO>, Pair<BlockDTO, BlockDTO>>> =
        Observable.zip(
            BlockRepository.getBox(),
            BlockRepository.getNoteInDb(self.parentId ?: "").map { self to it },
            BiFunction { box: Box<BlockDTO>, family: Pair<BlockDTO, BlockDTO> -> Pair(box, family) }
        )
}
