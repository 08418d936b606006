/*
 * Removes the page's entry from an ObjectBox box as an RxJava mapping step, using a murmur hash of
 * the page uuid as its key.
 */
package com.next.space.cflow.editor.ui.operation

import com.next.space.block.model.BlockDTO
import com.zenrorel.hash.toMurmurHash

import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

class ShowTitleDeleteBlockFunction(private val pageInfo: BlockDTO) : Function<Box<BlockDTO>, Boolean> {
    /**
     * Yields the result of remove, which tells whether an entry with that key was there to delete.
     */
    @Throws(Throwable::class)
    override fun apply(box: Box<BlockDTO>) =
        box.remove(pageInfo.uuid.orEmpty().toMurmurHash())
}
