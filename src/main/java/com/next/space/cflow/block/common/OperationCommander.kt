/*
 * Takes one OperationDTO, loads the record it names from an ObjectBox Box, turns that record into
 * a Gson JsonObject and changes the JSON as the command says. Commands can set or merge a value at
 * a path, reorder or remove ids in a string list, or add, replace and drop entries in the record's
 * top-level permissions array. executeInner returns the old entity together with the changed JSON,
 * and execute turns that JSON into T and passes both to a callback. Neither method writes the
 * result back to the box.
 */
package com.next.space.cflow.block.common

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.next.space.block.model.PermissionDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.args.SubNodes
import com.zenrorel.arch.json.GsonFactory
import com.zenrorel.arch.json.JsonUtils
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId
import io.objectbox.Box

/**
 * 应用diff 到box中
 */
class OperationCommander {
    /**
     * Reified T lets the changed JSON be turned back into the entity class, so callers get a typed
     * bean instead of raw JSON. onFinished runs after conversion with the record as loaded and the
     * bean built from the changed JSON.
     */
    inline fun <reified T> execute(
        boxFor: Box<T>,
        op: OperationDTO,
        onFinished: (oldData: T?, newData: T?) -> Unit = { _, _ -> },
    ): T? {
        val (oldData, json) = executeInner(boxFor, op)
        val bean = JsonUtils.toBean(json, T::class.java)
        onFinished(
            oldData,
            bean,
        )
        return bean
    }

    /**
     * The Pair holds the entity as read from the box and the JSON built from it. On most paths the
     * JSON is a changed copy, not the entity itself, so oldData keeps its values.
     */
    fun <T> executeInner(boxFor: Box<T>, op: OperationDTO): Pair<T?, JsonObject> {
        // Ids that start with this prefix are rejected before any lookup.
        if (op.id?.startsWith("placeholder_") == true) {
            throw IllegalArgumentException("id should not be placeholder_")
        }
        // oldData is null when the record is absent. The per-command checks treat a null json as
        // absent and throw the RuntimeException naming the id.
        val oldData = boxFor.getSafe(op.id.toObjectBoxId())
        // If the record is missing, the !! throws on the null result, and the catch turns that
        // into a null json. Any other conversion failure also leaves json null, so it is reported
        // as a missing record.
        val json = try {
            JsonUtils.toJsonObject(oldData)!!
        } catch (e: Throwable) {
            null
        }
        when (op.command) {
            // SET with a path replaces a single value. Without a path it returns the args as the
            // whole new object and does not need the record to exist.
            Command.SET -> {
                // 无路径时整体替换
                if (op.path.isNullOrEmpty()) {
                    return oldData to JsonUtils.toJsonObject(op.args)
                }
                if (json == null || json.isJsonNull) {
                    throw RuntimeException("当前id 不存在 ${op.id}")
                }
                // Walks every path element but the last and creates empty objects where they are
                // missing. For path ["a","b","c"], json.a.b is reached or created and c is set on
                // it. A member that exists but is not an object makes Gson's getAsJsonObject
                // throw.
                var target = json!!
                val key = op.path.last()
                if (op.path.size > 1) {
                    op.path.subList(0, op.path.size - 1).forEach {
                        target = target.getAsJsonObject(it) ?: JsonObject().apply {
                            target.add(it, this)
                        }
                    }
                }
                // Whatever is at the key is replaced, even if it is an object.
                target.add(key, JsonUtils.toJsonElement(op.args))
                return oldData to json
            }

            Command.UPDATE -> {
                if (json == null || json.isJsonNull) {
                    throw RuntimeException("当前id 不存在 ${op.id}")
                }
                // 无路径时把参数的字段合并到根对象
                if (op.path.isNullOrEmpty()) {
                    // The merge is shallow: each top-level field of args overwrites the field of
                    // the same name. Nested objects are replaced whole, not merged.
                    JsonUtils.toJsonObject(op.args).entrySet().forEach { entry ->
                        json!!.add(entry.key, entry.value)
                    }
                    return oldData to json!!
                }
                var target = json!!
                val key = op.path.last()
                if (op.path.size > 1) {
                    op.path.subList(0, op.path.size - 1).forEach {
                        target = target.getAsJsonObject(it) ?: JsonObject().apply {
                            target.add(it, this)
                        }
                    }
                }
                val opArgs = JsonUtils.toJsonElement(op.args)
                // When args is an object and the key already holds an object, their fields are
                // merged one level deep. For example, {x:1,y:2} merged with {y:3} gives {x:1,y:3}.
                // In every other case the value at the key is replaced.
                if (opArgs is JsonObject) {
                    target.getAsJsonObject(key)?.let { subTarget ->
                        opArgs.asJsonObject.entrySet().forEach {
                            subTarget.add(it.key, it.value)
                        }
                    } ?: run {

                        target.add(key, opArgs)
                    }
                }
                else {
                    target.add(key, JsonUtils.toJsonElement(op.args))
                }
                return oldData to json
            }

            // REMOVE only checks that the record exists and returns its JSON unchanged.
            Command.REMOVE -> {
                if (json == null || json.isJsonNull) {
                    throw RuntimeException("当前id 不存在 ${op.id}")
                }
                return oldData to json!!
            }

            Command.LISTBEFORE -> {
                if (json == null || json.isJsonNull) {
                    throw RuntimeException("当前id 不存在 ${op.id}")
                }
                var target = json!!
                // The list commands need a path; a null path fails at the !!.
                val key = op.path!!.last()
                if (op.path!!.size > 1) {
                    op.path!!.subList(0, op.path!!.size - 1).forEach {
                        target = target.getAsJsonObject(it) ?: JsonObject().apply {
                            target.add(it, this)
                        }
                    }
                }
                // A missing list is treated as empty, so the first insert creates it.
                val arrayElement =
                    target.get(key) ?: JsonArray()
                val childList =
                    JsonUtils.toBeanList(arrayElement.toString(), String::class.java).toMutableList()
                val gson = GsonFactory.createGson(false, false)
                // Args are written out and read back through Gson to get the uuid and its before
                // or after anchor.
                val subNode = gson.fromJson(
                    gson.toJson(op.args), SubNodes::class.java
                )
                // 先移除再插入到 before 之前，找不到时插到开头
                childList.remove(subNode.uuid)
                // Example: [a,b,c] with uuid c before a first becomes [a,b], then a is found at
                // index 0, giving [c,a,b]. A null or unknown anchor puts c at the start.
                childList.indexOf(subNode.before).let {
                    if (it >= 0) {
                        childList.add(it, subNode.uuid)
                    }
                    else {
                        childList.add(0, subNode.uuid)
                    }
                }
                target.add(key, JsonUtils.toJsonElement(childList))
                return oldData to json
            }

            Command.LISTAFTER -> {
                if (json == null || json.isJsonNull) {
                    throw RuntimeException("当前id 不存在 ${op.id}")
                }
                var target = json!!
                val key = op.path!!.last()
                if (op.path!!.size > 1) {
                    op.path!!.subList(0, op.path!!.size - 1).forEach {
                        target = target.getAsJsonObject(it) ?: JsonObject().apply {
                            target.add(it, this)
                        }
                    }
                }
                val arrayElement =
                    target.get(key) ?: JsonArray()
                val childList =
                    JsonUtils.toBeanList(arrayElement.toString(), String::class.java).toMutableList()
                val gson = GsonFactory.createGson(false, false)
                val subNode = gson.fromJson(
                    gson.toJson(op.args), SubNodes::class.java
                )
                // 先移除再插入到 after 之后，找不到时追加到末尾
                childList.remove(subNode.uuid)
                // Example: [a,b,c] with uuid a after b first becomes [b,c], then b is found at
                // index 0, so a goes in at 1, giving [b,a,c]. A null or unknown anchor appends a
                // at the end.
                childList.indexOf(subNode.after).let {
                    if (it >= 0) {
                        childList.add(it + 1, subNode.uuid)
                    }
                    else {
                        childList.add(subNode.uuid)
                    }
                }
                target.add(key, JsonUtils.toJsonElement(childList))
                return oldData to json
            }

            Command.LISTREMOVE -> {
                if (json == null || json.isJsonNull) {
                    throw RuntimeException("当前id 不存在 ${op.id}")
                }
                var target = json!!
                val key = op.path!!.last()
                if (op.path!!.size > 1) {
                    op.path!!.subList(0, op.path!!.size - 1).forEach {
                        target = target.getAsJsonObject(it) ?: JsonObject().apply {
                            target.add(it, this)
                        }
                    }
                }
                val arrayElement =
                    target.get(key) ?: JsonArray()
                val childList =
                    JsonUtils.toBeanList(arrayElement.toString(), String::class.java).toMutableList()
                val gson = GsonFactory.createGson(false, false)
                val subNode = gson.fromJson(
                    gson.toJson(op.args), SubNodes::class.java
                )
                // List.remove drops only the first matching id, and leaves the list unchanged if
                // the id is absent.
                childList.remove(subNode.uuid)
                target.add(key, JsonUtils.toJsonElement(childList))
                return oldData to json
            }

            Command.SET_PERMISSION -> {
                if (json == null || json.isJsonNull) {
                    throw RuntimeException("当前id 不存在 ${op.id}")
                }
                val gson = GsonFactory.createGson(false, false)
                val newPermission = gson.fromJson(
                    gson.toJson(op.args), PermissionDTO::class.java
                )
                // Permissions are kept in a top-level array of the record, not at op.path. A
                // missing array starts out empty.
                val permissionElement =
                    json!!.getAsJsonArray(PERMISSION_KEY) ?: JsonArray()
                val oldPermissionList = JsonUtils.toBeanList(permissionElement.toString(), PermissionDTO::class.java).toMutableList()
                // 按类型查找已有权限：组权限再比 groupId，用户权限再比 userId
                val existingIndex = when (newPermission.type) {
                    // indexOfFirst matches only the first entry, so if there are duplicate matches
                    // only one is replaced or removed.
                    PermissionDTO.PermissionType.GROUP -> oldPermissionList.indexOfFirst {
                        it.type == newPermission.type && it.groupId == newPermission.groupId
                    }
                    PermissionDTO.PermissionType.USER -> oldPermissionList.indexOfFirst {
                        it.type == newPermission.type && it.userId == newPermission.userId
                    }
                    else -> oldPermissionList.indexOfFirst { it.type == newPermission.type }
                }

                // 角色为 NONE 表示移除该权限
                if (existingIndex < 0) {
                    // A NONE role with no matching entry leaves the list as it is.
                    if (newPermission.role != PermissionDTO.PermissionRole.NONE) {
                        oldPermissionList.add(newPermission)
                    }
                }
                else {
                    if (newPermission.role == PermissionDTO.PermissionRole.NONE) {
                        oldPermissionList.removeAt(existingIndex)
                    }
                    else {
                        // Replacing at existingIndex keeps the entry in the same place in the
                        // array.
                        oldPermissionList[existingIndex] = newPermission
                    }
                }
                // The whole array is written back, even when nothing changed.
                json!!.add(PERMISSION_KEY, JsonUtils.toJsonArray(oldPermissionList))
                return oldData to json
            }

            Command.REMOVE_PERMISSION -> {
                if (json == null || json.isJsonNull) {
                    throw RuntimeException("当前id 不存在 ${op.id}")
                }
                val gson = GsonFactory.createGson(false, false)
                val removePermission = gson.fromJson(
                    gson.toJson(op.args), PermissionDTO::class.java
                )
                val permissionElement =
                    json!!.getAsJsonArray(PERMISSION_KEY) ?: JsonArray()
                val oldPermissionList = JsonUtils.toBeanList(permissionElement.toString(), PermissionDTO::class.java).toMutableList()
                // 按类型移除：组权限再比 groupId，用户权限再比 userId
                when (removePermission.type) {
                    // removeAll drops every matching entry, unlike SET_PERMISSION, which touches
                    // only the first. For types other than GROUP and USER, every entry of that
                    // type is removed.
                    PermissionDTO.PermissionType.GROUP -> oldPermissionList.removeAll {
                        it.type == removePermission.type &&
                            it.groupId == removePermission.groupId
                    }
                    PermissionDTO.PermissionType.USER -> oldPermissionList.removeAll {
                        it.type == removePermission.type &&
                            it.userId == removePermission.userId
                    }
                    else -> oldPermissionList.removeAll { it.type == removePermission.type }
                }
                json!!.add(PERMISSION_KEY, JsonUtils.toJsonArray(oldPermissionList))

                return oldData to json
            }
            else -> throw RuntimeException("暂不支持的command")
        }
    }

    companion object {
        /**
         * Name of the top-level array that both permission commands read and rewrite.
         */
        private const val PERMISSION_KEY = "permissions"
        private const val TAG = "=========>op"
    }
}
