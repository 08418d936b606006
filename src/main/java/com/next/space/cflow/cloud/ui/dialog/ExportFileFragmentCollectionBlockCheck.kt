/*
 * Ors the incoming flag with whether the constructor's block is one of four collection types, so
 * an incoming true always passes through. For example, false with a COLLECTION_VIEW_PAGE block
 * gives true.
 */
package com.next.space.cflow.cloud.ui.dialog

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import io.reactivex.rxjava3.functions.Function

internal class ExportFileFragmentCollectionBlockCheck(private val block: BlockDTO) : Function<Boolean, Boolean> {
    override fun apply(t: Boolean): Boolean = listOf(
        BlockType.COLLECTION_VIEW,
        BlockType.COLLECTION_VIEW_PAGE,
        BlockType.REFERENCE_COLLECTION,
        BlockType.REFERENCE_COLLECTION_PAGE
    ).contains(block.type) || t
}
