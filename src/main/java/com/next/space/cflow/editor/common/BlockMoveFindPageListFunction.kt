package com.next.space.cflow.editor.common

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType

internal class BlockMoveFindPageListFunction {

    interface DeepQueryHandler {
        /**
         * True for collection, reference and mind-map block types; a handler that keeps this
         * default does not descend into children of those blocks, only into other types.
         */
        fun disallowQueryChild(block: BlockDTO): Boolean = block.type == BlockType.COLLECTION_VIEW_PAGE
                || block.type == BlockType.COLLECTION_VIEW
                || block.type == BlockType.Ref
                || block.type == BlockType.REFERENCE_COLLECTION
                || block.type == BlockType.REFERENCE_COLLECTION_PAGE
                || block.type == BlockType.MIND_MAP_PAGE
                || block.type == BlockType.MIND_MAP
    }
}
