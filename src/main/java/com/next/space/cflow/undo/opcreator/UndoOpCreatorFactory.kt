/*
 * Picks the undo creator by command: SET and UPDATE, LISTREMOVE, list inserts and the permission
 * commands each map to one creator. Any other command returns null and gets no undo.
 */
package com.next.space.cflow.undo.opcreator

import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO

object UndoOpCreatorFactory {
    fun getCreator(operationDTO: OperationDTO): UndoOpCreator? {
        return when (operationDTO.command) {
            Command.SET, Command.UPDATE -> SetUpdateUndoOpCreator
            Command.LISTREMOVE -> ListRemoveUndoOpCreator
            Command.LISTAFTER, Command.LISTBEFORE -> SubNodesUndoOpCreator
            // permission operations
            Command.SET_PERMISSION, Command.REMOVE_PERMISSION -> PermissionUndoOpCreator
            else -> null
        }
    }
}
