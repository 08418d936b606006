package com.next.space.cflow.editor.bean

import com.next.space.block.model.BlockDTO

/**
 * space upsert with childrenBlocks, quick build relation tree
 */
data class NoteGroupVo(
    //root node
    val space: BlockDTO,

    //one child node
    val collectedList: List<BlockDTO>,
    val spacePageList: List<BlockDTO>,
    val sharedPageList: List<BlockDTO>,
    val privatePageList: List<BlockDTO>,

    /**
     * internal loading only, excluded from [equalsInView]
     */
    val nodesToPrefetchChildren: List<BlockDTO> = emptyList()
)
