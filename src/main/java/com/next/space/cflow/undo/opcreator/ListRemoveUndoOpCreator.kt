/*
 * Builds the inverse of a list-remove operation. It converts the entity to JSON and walks the
 * operation path to the list field. It then finds the removed uuid there and returns an insert
 * that places it before the head or after its predecessor.
 */
package com.next.space.cflow.undo.opcreator

import com.google.gson.JsonObject
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.TransactionDTO
import com.next.space.block.request.args.SubNodes
import com.next.space.cflow.undo.entity.UndoRedoRecord
import com.zenrorel.arch.json.GsonFactory
import com.zenrorel.arch.json.JsonUtils

object ListRemoveUndoOpCreator : UndoOpCreator {
    override fun createUndoOperation(
        record: UndoRedoRecord,
        transaction: TransactionDTO,
        operationDTO: OperationDTO,
        entity: Any?
    ): OperationDTO? {
        val args = operationDTO.args
        // Args that aren't already SubNodes are round-tripped through Gson into SubNodes so the
        // uuid can be read.
        val uuid = (args as? SubNodes ?: GsonFactory.createGson(false, false).let { gson ->
            gson.fromJson(gson.toJson(args), SubNodes::class.java)
        }).uuid
        if (entity == null) return null
        val localEntity = JsonUtils.toJsonObject(entity) ?: return null
        var currentValue = localEntity
        val key = operationDTO.path.last()
        if (operationDTO.path.size > 1) {
            for (pathKey in operationDTO.path.subList(0, operationDTO.path.size - 1)) {
                val nextValue = currentValue.getAsJsonObject(pathKey)   // 获取新的子值
                // Missing intermediate objects are created and attached to the local copy, so the
                // walk always ends on an object. For path [a, b], b is read from entity.a.
                currentValue = nextValue ?: JsonObject().also { currentValue.add(pathKey, it) }
            }
        }
        // The field is parsed as a list of strings. A missing field gives an empty list, so
        // indexOf returns -1.
        val localNodes = currentValue.get(key)?.toString()?.let {
            // 解析localNodes
            JsonUtils.toBeanList(it, String::class.java)
        } ?: listOf()
        val nodeIndex = localNodes.indexOf(uuid)
        // With list [x, y], removing x gives LISTBEFORE x, and removing y gives LISTAFTER y after
        // x.
        if (nodeIndex == 0) {
            // 是第一个元素
            return OperationDTO(
                operationDTO.id,
                operationDTO.table,
                operationDTO.path,
                Command.LISTBEFORE,
                SubNodes(uuid)
            )
        } else if (nodeIndex > 0) {
            // 不是第一个元素，放回前一个元素之后
            val prevUuid = localNodes[nodeIndex - 1]
            return OperationDTO(
                operationDTO.id,
                operationDTO.table,
                operationDTO.path,
                Command.LISTAFTER,
                SubNodes(uuid, prevUuid)
            )
        }
        // The uuid is not in the list, so no undo operation is produced.
        return null
    }
}
