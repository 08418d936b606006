/*
 * Reports whether any block in the list is a collection view or a reference collection. An empty
 * list gives false.
 */
package com.next.space.cflow.cloud.ui.dialog

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import io.reactivex.rxjava3.functions.Function

internal object ExportFileFragmentChildCollectionCheck : Function<List<BlockDTO>, Boolean> {
    override fun apply(t: List<BlockDTO>): Boolean {
        return t.indexOfFirst { it.type == BlockType.COLLECTION_VIEW || it.type == BlockType.REFERENCE_COLLECTION } >= 0
    }
}
