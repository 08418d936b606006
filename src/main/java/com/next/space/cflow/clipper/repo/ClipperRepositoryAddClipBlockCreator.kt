/*
 * Pairs a table with the clip block created for it: the block is built from the table and clip,
 * then submitted as a transaction in the given space.
 */
package com.next.space.cflow.clipper.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.clipper.model.ClipItem

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import kotlin.Pair

internal class ClipperRepositoryAddClipBlockCreator(private val spaceId: String) :
    Function<Pair<BlockDTO, ClipItem>, ObservableSource<out Pair<BlockDTO, BlockDTO>>> {
    override fun apply(pair: Pair<BlockDTO, ClipItem>): ObservableSource<out Pair<BlockDTO, BlockDTO>> {

        val table = pair.first
        val clip = pair.second
        // An empty creation result becomes an error, so the chain fails rather than completing
        // without a block to pair.
        return BlockRepository.submitAsTrans(
            ClipperRepository.createClipBlock(table, clip).switchIfEmpty { emitter ->
                emitter.onError(
                    RuntimeException()
                )
            }, spaceId
        )
            .map { table to it.t }
    }
}
