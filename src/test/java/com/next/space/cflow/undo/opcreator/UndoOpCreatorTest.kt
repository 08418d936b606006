package com.next.space.cflow.undo.opcreator

import com.next.space.block.model.BlockDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.ServerTable
import com.next.space.block.request.TransactionDTO
import com.next.space.block.request.args.SubNodes
import com.next.space.cflow.undo.entity.UndoRedoRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * Undo of moving blocks in a page: the inverse of a subNodes operation, built against the page as
 * it was before the operation.
 */
class UndoOpCreatorTest {

    private val page = BlockDTO().apply { uuid = "page"; subNodes = listOf("a", "b", "c") }

    private fun undo(command: Command, uuid: String): OperationDTO? {
        val op = OperationDTO("page", ServerTable.BLOCK, mutableListOf("subNodes"), command, SubNodes(uuid))
        return UndoOpCreatorFactory.getCreator(op)
            ?.createUndoOperation(UndoRedoRecord(0L), TransactionDTO("space"), op, page)
    }

    @Test
    fun aRemovedBlockGoesBackWhereItWas() {
        val afterItsPredecessor = undo(Command.LISTREMOVE, "c")!!
        assertEquals(Command.LISTAFTER, afterItsPredecessor.command)
        assertEquals(SubNodes("c", "b"), afterItsPredecessor.args)
        assertEquals(listOf("subNodes"), afterItsPredecessor.path)

        val first = undo(Command.LISTREMOVE, "a")!!
        assertEquals(Command.LISTBEFORE, first.command)
        assertEquals(SubNodes("a"), first.args)

        assertNull(undo(Command.LISTREMOVE, "not-there"))
    }

    @Test
    fun anInsertedBlockIsRemovedAgain() {
        val op = undo(Command.LISTAFTER, "new")!!
        assertEquals(Command.LISTREMOVE, op.command)
        assertEquals(SubNodes("new"), op.args)
    }
}
