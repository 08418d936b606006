/*
 * Undoes a LISTAFTER or LISTBEFORE by returning a LISTREMOVE on the same id, table and path. Its
 * args carry only the inserted node's uuid, and an operation is always returned, never null.
 */
package com.next.space.cflow.undo.opcreator

import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.TransactionDTO
import com.next.space.block.request.args.SubNodes
import com.next.space.cflow.undo.entity.UndoRedoRecord
import com.zenrorel.arch.json.GsonFactory

object SubNodesUndoOpCreator : UndoOpCreator {
    override fun createUndoOperation(
        record: UndoRedoRecord,
        transaction: TransactionDTO,
        operationDTO: OperationDTO,
        entity: Any?
    ): OperationDTO {
        val subNodes = operationDTO.args
        val subNodesUuid: String = if (subNodes is SubNodes) {
            subNodes.uuid
        } else {
            // Args that are not already SubNodes are serialized and parsed back as SubNodes to
            // read the uuid.
            val gson = GsonFactory.createGson(false, false)
            val ex = gson.fromJson(gson.toJson(subNodes), SubNodes::class.java)
            ex.uuid
        }
        return OperationDTO(
            operationDTO.id,
            operationDTO.table,
            path = operationDTO.path,
            command = Command.LISTREMOVE,
            args = SubNodes(uuid = subNodesUuid),
        )
    }
}
