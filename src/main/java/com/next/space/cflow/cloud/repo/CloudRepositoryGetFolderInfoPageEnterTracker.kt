/*
 * Reports a successful page entry, keyed by the uuid of the triple's first block.
 */
package com.next.space.cflow.cloud.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.tracker.PageTracker

import io.reactivex.rxjava3.functions.Consumer

import kotlin.Triple

internal object CloudRepositoryGetFolderInfoPageEnterTracker : Consumer<Triple<BlockDTO, List<BlockDTO>, List<BlockDTO>>> {
    override fun accept(it: Triple<BlockDTO, List<BlockDTO>, List<BlockDTO>>) {
        // A null uuid is reported as an empty string and does not throw.
        PageTracker.pageEnter(it.first.uuid.orEmpty(), true)
    }
}
