/*
 * Undo creator that returns null whatever record, transaction, operation or entity it receives.
 */
package com.next.space.cflow.undo.opcreator

import com.next.space.block.request.OperationDTO
import com.next.space.block.request.TransactionDTO
import com.next.space.cflow.undo.entity.UndoRedoRecord

object PermissionUndoOpCreator : UndoOpCreator {
    override fun createUndoOperation(
        record: UndoRedoRecord,
        transaction: TransactionDTO,
        operationDTO: OperationDTO,
        entity: Any?
    ): OperationDTO? {
        return null
    }
}
