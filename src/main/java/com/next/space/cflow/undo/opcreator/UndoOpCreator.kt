/*
 * Contract for building the inverse of one operation from the undo record and an entity snapshot;
 * null means no undo operation.
 */
package com.next.space.cflow.undo.opcreator

import com.next.space.block.request.OperationDTO
import com.next.space.block.request.TransactionDTO
import com.next.space.cflow.undo.entity.UndoRedoRecord

interface UndoOpCreator {
    fun createUndoOperation(
        record: UndoRedoRecord,
        transaction: TransactionDTO,
        operationDTO: OperationDTO,
        entity: Any?
    ): OperationDTO?
}
