package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.request.Command
import com.next.space.block.request.ServerTable
import com.next.space.block.request.args.SubNodes
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Creating a block in a page: BlockSubmit.createBlockOp gives the operation that creates the block
 * and the one that puts it into its parent's subNodes next to the anchor block.
 */
class BlockSubmitTest {

    private fun newBlock() = BlockDTO().apply {
        uuid = "new"
        spaceId = "space"
        parentId = "page"
        type = BlockType.TEXT
    }

    private fun ops(isAfter: Boolean?, anchor: String?) =
        BlockSubmit.createBlockOp(newBlock(), isAfter, anchor, checkBlock = false).blockingFirst().operations

    @Test
    fun theNewBlockIsCreatedAndLinkedNextToTheAnchor() {
        val after = ops(true, "anchor")
        assertEquals(listOf("new", "page"), after.map { it.id })
        assertEquals(Command.LISTAFTER, after[1].command)
        assertEquals(ServerTable.BLOCK, after[1].table)
        assertEquals(listOf("subNodes"), after[1].path)
        assertEquals(SubNodes("new", after = "anchor"), after[1].args)

        val before = ops(false, "anchor")[1]
        assertEquals(Command.LISTBEFORE, before.command)
        assertEquals(SubNodes("new", before = "anchor"), before.args)
    }

    @Test
    fun withoutAPlaceTheBlockGoesAfterTheAnchorOrIsNotLinked() {
        assertEquals(SubNodes("new", after = "anchor"), ops(null, "anchor")[1].args)
        // An inline page is only referenced from its parent's text.
        assertEquals(listOf("new"), ops(null, null).map { it.id })
    }
}
