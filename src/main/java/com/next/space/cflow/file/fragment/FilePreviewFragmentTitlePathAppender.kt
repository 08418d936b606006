package com.next.space.cflow.file.fragment

import com.next.space.block.model.BlockDTO

import io.reactivex.rxjava3.functions.Function

import kotlin.Pair
import kotlin.Triple

/**
 * Adds the emitted block list to the captured block and URL pair, giving block, URL and list in
 * that order.
 */
internal class FilePreviewFragmentTitlePathAppender(private val pair: Pair<BlockDTO, String>) :
    Function<List<BlockDTO>, Triple<BlockDTO, String, List<BlockDTO>>> {
    override fun apply(it: List<BlockDTO>): Triple<BlockDTO, String, List<BlockDTO>> {
        return Triple(pair.first, pair.second, it)
    }
}
