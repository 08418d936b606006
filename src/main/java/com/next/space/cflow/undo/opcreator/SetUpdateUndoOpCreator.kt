/*
 * Builds the inverse of a SET or UPDATE operation from an entity snapshot. The snapshot is turned
 * into JSON, and the value at the operation's path becomes the old value. If the operation created
 * that value, the undo writes back the whole prior value; otherwise it writes back only the keys
 * present in the operation's args. Null fields in the old value are filled with defaults of the
 * matching new value's type, and an old value equal to the new one yields no undo. When the entity
 * is the focused block, it also moves the record's caret to where the restored text starts to
 * differ.
 */
package com.next.space.cflow.undo.opcreator

import android.project.com.editor_provider.model.toTitle
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.SegmentDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.ServerTable
import com.next.space.block.request.TransactionDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.undo.UndoRedoManager
import com.next.space.cflow.undo.entity.UndoRedoRecord
import com.zenrorel.arch.json.GsonFactory
import com.zenrorel.arch.json.JsonUtils
import java.lang.reflect.Field

object SetUpdateUndoOpCreator : UndoOpCreator {
    override fun createUndoOperation(
        record: UndoRedoRecord,
        transaction: TransactionDTO,
        operationDTO: OperationDTO,
        entity: Any?
    ): OperationDTO? {
        // With no snapshot entity there is nothing to restore. For tables where supportDelete is
        // true, the undo keeps the original id, table and command and writes BlockStatus.DELETED
        // to the "status" path.
        if (entity == null) {
            if (supportDelete(operationDTO.table)) {
                // 未查询到快照实体时，支持删除的表直接将其状态标记为已删除。
                return OperationDTO(
                    operationDTO.id,
                    operationDTO.table,
                    arrayListOf("status"),
                    operationDTO.command,
                    BlockStatus.DELETED
                )
            }

            // Frame 2 of the current thread's stack trace supplies the file and method name used
            // as the log tag. Every other table gets a warning and no undo operation.
            val stackTraceElement: StackTraceElement = Thread.currentThread().stackTrace[2]
            val tag = stackTraceElement.fileName + "-" + stackTraceElement.methodName
            enqueueLog(
                LogLevel.W,
                tag,
                "未查询到快照实体，且不支持删除： $operationDTO"
            )
            return null
        }

        // 快照实体转成的 JSON，作为旧的值。
        var oldVal: JsonObject = JsonUtils.toJsonObject(
            entity,
            operationDTO._localOpType == OperationDTO.OperationType.NETWORK_ONLY
        )!!

        // Read before the path walk below reassigns oldVal to nested objects; it is used only when
        // the path is empty.
        val id: JsonElement? = oldVal["_id"]


        val lastKey = operationDTO.path.lastOrNull()
        // Example: path ["properties","title"] walks into the "properties" member, adding an empty
        // object there if it is absent, and takes its "title" as parent. Path ["title"] reads the
        // top-level member, and an empty path uses the whole entity object.
        val parent: JsonElement? = if (operationDTO.path.size > 1) {
            // 沿 path 逐级向下查找，缺失的中间层补上空对象
            operationDTO.path.subList(0, operationDTO.path.size - 1).forEach { key ->
                var child = oldVal.getAsJsonObject(key)
                if (child == null) {
                    child = JsonObject()
                    oldVal.add(key, child)
                }
                oldVal = child
            }
            oldVal[lastKey]
        } else if (operationDTO.path.size == 1) {
            oldVal[lastKey]
        } else {
            oldVal
        }

        // SET 操作或旧值为空时，按新增处理。
        val isNew: Boolean =
            operationDTO.command == Command.SET || parent == null || parent is JsonNull
        // Null when args is null; otherwise converted with the same NETWORK_ONLY flag used for the
        // entity.
        val argsJson =
            operationDTO.args.takeIf { it != null }
                ?.let {
                    JsonUtils.toJsonElement(
                        it,
                        operationDTO._localOpType === OperationDTO.OperationType.NETWORK_ONLY
                    )
                }


        // For an update with object args, the old value keeps exactly the keys of the args.
        // Example: args {"a":1} with parent {"a":0,"c":5} gives {"a":0}, so "c" is not touched by
        // the undo.
        val oldArgJson = if (isNew || argsJson !is JsonObject) {
            // 新增时按正常的逆操作走即可。
            parent
        } else {
            // !isNew
            val old = parent as? JsonObject
            val new = argsJson.deepCopy()
            val entries = new.entrySet()
            for (entry in entries) {
                // If the assignment throws, the exception is swallowed and that key keeps the
                // value copied from args.
                try {
                    // 只还原本次操作传了的字段。
                    entry.setValue(old?.get(entry.key))
                } catch (_: Exception) {

                }
            }
            new
        }
        val newArgJson = argsJson

        // Added after oldArgJson is built, so it changes the new value used in the equality check
        // below but not the old side.
        if (operationDTO.path.isEmpty()) {
            // path 为空时，给新值补上实体的 "_id"
            ((newArgJson) as? JsonObject)?.add("_id", id)
        }

        // 按新值的类型为旧值中的 null 字段填充默认值
        var oldValue = fixOldValueNullField(oldArgJson, newArgJson) ?: oldArgJson
        // 新旧值相同则无需撤销
        if (oldValue == newArgJson) return null


        // 重新计算撤销操作后的焦点选区start位置
        calUndoFocusSelectionIndex(record, operationDTO, oldValue, entity)

        // The command is SET when the value was treated as new, otherwise UPDATE. With an empty
        // path, the old JSON is converted back into the snapshot's own class, so args has the
        // entity's type.
        return OperationDTO(
            operationDTO.id,
            operationDTO.table,
            path = operationDTO.path,
            command = if (isNew) Command.SET else Command.UPDATE,
            args = if (operationDTO.path.isEmpty()) {
                // path 为空时，args 还原为实体对象
                JsonUtils.toBean(
                    oldValue,
                    entity!!::class.java,
                    operationDTO._localOpType === OperationDTO.OperationType.NETWORK_ONLY
                )
            } else {
                oldValue
            }
        )
    }

    /**
     * Only these tables are undone by marking the row deleted when no snapshot exists; any other
     * table gets no undo operation in that case.
     */
    private fun supportDelete(table: ServerTable): Boolean {
        return when (table) {
            ServerTable.SPACE,
            ServerTable.BLOCK,
            ServerTable.COLLECTIONVIEW,
            ServerTable.COMMENT,
            ServerTable.DISCUSSION -> true
            else -> false
        }
    }

    /**
     * 填充旧的 JSON 中的 null 值字段，使用新的 JSON 中对应字段类型的默认值替换。
     *
     * @param oldJson 旧的 JSON 数据，可能包含空值
     * @param newJson 新的 JSON 数据，包含有效值
     * @return 旧值需要整体替换时返回默认值，否则返回 null
     */
    private fun fixOldValueNullField(oldJson: JsonElement?, newJson: JsonElement?): JsonElement? {
        // Without a new value there is no type to take defaults from, so nothing changes.
        if (newJson == null) {
            return null
        }

        // 如果 oldJson 是一个 JsonObject，则递归地处理每个字段
        if (oldJson is JsonObject) {
            // Objects are fixed in place. Each member recurses with the same key of newJson, or
            // with null when newJson is not an object, which leaves that member unchanged.
            // Example: old {"checked":null,"title":null} with new {"checked":true,"title":"x"}
            // becomes {"checked":false,"title":""}. Null is returned because the caller keeps the
            // mutated object.
            val objEntries = oldJson.entrySet()
            for (objEntry in objEntries) {
                val nestedChangedJson = fixOldValueNullField(
                    objEntry.value,
                    if (newJson is JsonObject) newJson[objEntry.key] else null
                )
                // 如果返回了一个值，则需要更新
                if (nestedChangedJson != null) {
                    objEntry.setValue(nestedChangedJson)
                }
            }
            return null
        }

        // 如果 oldJson 是空值（NULL），根据 newJson 的类型来决定填充什么类型的目标值。
        if (oldJson == null || oldJson.isJsonNull) {
            return when (newJson) {
                is JsonArray -> JsonArray() // 如果 newJson 是 JsonArray，返回新的空数组。
                is JsonObject -> JsonObject() // 如果 newJson 是 JsonObject，返回新的空对象。
                is JsonPrimitive -> {
                    // 如果 newJson 是 JsonPrimitive 类型，则根据其内容类型来决定如何处理。
                    if (newJson.isBoolean) {
                        JsonPrimitive(false) // 如果 newJson 是布尔类型，返回 false。
                    } else if (newJson.isNumber) {
                        JsonPrimitive(0) // 如果 newJson 是数字类型，返回 0。
                    } else {
                        JsonPrimitive("") // 默认作为字符串处理，返回空字符串。
                    }
                }

                else -> JsonNull.INSTANCE // 默认情况下返回 JSON 空值。
            }
        }

        // Old primitives and arrays stay as they are; arrays are not searched for nulls.
        return null
    }


    /**
     * Used by getContentPair to parse an old JSON array into List<SegmentDTO>.
     */
    private val GSON: Gson = GsonFactory.createGson(false, false)
    private val CONTENT_TYPE_TOKEN = object : TypeToken<List<SegmentDTO>?>() {
    }


    /**
     * 计算撤销操作后的焦点选区start位置
     */
    private fun calUndoFocusSelectionIndex(
        record: UndoRedoRecord,
        operationDTO: OperationDTO,
        oldVal: JsonElement?,
        queryListEntry: Any?,
    ) {

        // 只处理当前焦点所在 block 的文本内容
        if (queryListEntry is BlockDTO && queryListEntry.uuid == record.undoFocusInfo?.uuid) {
            // The pair holds the text of the operation's args first and the text of the value the
            // undo restores second. So oldStr is the text before the undo, curStr the text after
            // it, and countDiff is how many characters the undo removes.
            getContentPair(operationDTO.args, oldVal)?.let { contentPair ->
                val (oldStr, curStr) = contentPair
                val countDiff = oldStr.length - curStr.length
                // The undo shortens or keeps the text, so the caret moves back by countDiff and
                // the forward scan stops there or at the first mismatch. Example: args "hello
                // world", restored "hello", selectionStart 11: leftStartFlag is 5, indices 0–4
                // match, and the caret goes to 5.
                if (curStr.length <= oldStr.length) {
                    // 插入字符
                    var leftStartFlag =
                        curStr.length
                    record.undoFocusInfo?.selectionStart?.let { curStart ->
                        leftStartFlag = curStart - countDiff
                    }
                    // 从前向后找到第一个不同的字符下标
                    var firstDiffIndex = 0
                    while (firstDiffIndex < curStr.length && firstDiffIndex < leftStartFlag) {
                        if (curStr[firstDiffIndex] != oldStr[firstDiffIndex]) {
                            break
                        }
                        firstDiffIndex++
                    }
                    // Debug-only logging, written only when saveLogForTag accepts the tag built
                    // from stack frame 2.
                    if (UndoRedoManager.DEBUG) {
                        val stackTraceElement: StackTraceElement =
                            Thread.currentThread().stackTrace[2]
                        val tag =
                            stackTraceElement.fileName + "-" + stackTraceElement.methodName
                        if (saveLogForTag(tag)) {
                            enqueueLog(
                                LogLevel.D,
                                tag,
                                "fixFocusSelectionIndex: 插入字符前光标：${record.undoFocusInfo?.selectionStart} -> $firstDiffIndex, ${
                                    curStr.substring(
                                        0,
                                        firstDiffIndex
                                    )
                                }"
                            )
                        }
                    }
                    // Start and end are set equal, so the selection collapses to a caret.
                    record.undoFocusInfo?.apply {
                        this.selectionStart = firstDiffIndex
                        this.selectionEnd = firstDiffIndex
                    }
                } else { // curStr.length > oldStr.length
                    // 删除字符
                    var leftStartFlag = 0
                    // Here the undo adds text back, so countDiff is negative and the limit is the
                    // caret moved forward by the restored length; with no stored caret the limit
                    // is 0.
                    record.undoFocusInfo?.selectionStart?.let { curStart ->
                        leftStartFlag = curStart - countDiff
                    }
                    var firstDiffIndex = curStr.length
                    val reversedCurStr =
                        curStr.indices.reversed().iterator()
                    val reversedOldStr =
                        oldStr.indices.reversed().iterator()
                    // 从后向前找到第一个不同的字符下标
                    loop@ while (reversedOldStr.hasNext() && reversedCurStr.hasNext() && firstDiffIndex > leftStartFlag) {
                        if (oldStr[reversedOldStr.next()] != curStr[reversedCurStr.next()]) {
                            break@loop
                        }
                        firstDiffIndex--
                    }
                    if (UndoRedoManager.DEBUG) {
                        val stackTraceElement: StackTraceElement =
                            Thread.currentThread().stackTrace[2]
                        val tag =
                            stackTraceElement.fileName + "-" + stackTraceElement.methodName
                        if (saveLogForTag(tag)) {
                            enqueueLog(
                                LogLevel.D,
                                tag,
                                "fixFocusSelectionIndex: 删除字符前光标：${record.undoFocusInfo?.selectionStart} -> $firstDiffIndex, ${
                                    curStr.substring(
                                        0,
                                        firstDiffIndex
                                    )
                                }"
                            )
                        }
                    }
                    record.undoFocusInfo?.apply {
                        this.selectionStart = firstDiffIndex
                        this.selectionEnd = firstDiffIndex
                    }
                }
            }
        }
    }

    private fun getContentPair(
        queryListEntry: Any?,
        oldVal: JsonElement?
    ): Pair<String, String>? {
        // With no object to read and no old container to descend into, there is nothing to
        // compare.
        if (queryListEntry == null && (oldVal == null || oldVal is JsonNull || oldVal is JsonPrimitive)) {
            return null
        }

        // The entry's text comes from a cast and the old text from parsing with
        // CONTENT_TYPE_TOKEN. Any failure returns null, including a null entry that reaches here
        // because the old JSON alone looked like segments.
        if (isSegmentList(queryListEntry, oldVal)) {
            // SegmentDTO, 正文
            try {
                val title = (queryListEntry as List<SegmentDTO>).toTitle()
                val segment__ = GSON.fromJson<List<SegmentDTO>>(
                    oldVal,
                    CONTENT_TYPE_TOKEN.type
                )

                return title to segment__.toTitle()
            } catch (ex: Exception) {
                return null
            }
        } else if (oldVal is JsonObject) {
            // BlockProperties
            val queryListEntryClz: Class<*>? = queryListEntry?.javaClass

            // Each member of the old object is matched by name to a field declared directly on the
            // entry's class and read by reflection. The first member whose pair resolves wins.
            for (entry in oldVal.entrySet()) {
                val key: String = entry.key
                val value = entry.value
                var subQueryListEntry: Any? = null

                if (queryListEntryClz != null) {
                    try {
                        val clzField = queryListEntryClz.getDeclaredField(key)
                        if (clzField != null) {
                            clzField.isAccessible = true
                            subQueryListEntry = clzField[queryListEntry]
                        }
                    } catch (ex: Exception) {
                        // 取不到字段时按 null 处理
                    }
                }

                val contentPair: Pair<String, String>? = getContentPair(subQueryListEntry, value)
                if (contentPair != null) {
                    return contentPair
                }
            }

            return null
        } else {
            return null
        }
    }

    /**
     * Class.getFields returns only public fields, inherited ones included.
     */
    private val SEGMENT_FIELDS_NAME: MutableSet<String?> = SegmentDTO::class.java.fields.mapTo(
        mutableSetOf()
    ) { obj: Field -> obj.name }

    /**
     * A non-empty list decides by its first element; an empty list or a null entry falls through
     * to the JSON check. That check also inspects only the first array element, which must be an
     * object whose keys all appear in SEGMENT_FIELDS_NAME; an empty object counts as a segment.
     */
    private fun isSegmentList(
        queryListEntry: Any?,
        oldJson: JsonElement?
    ): Boolean {
        if (queryListEntry != null) {
            if (queryListEntry !is List<*> || (queryListEntry.isNotEmpty() && queryListEntry.first() !is SegmentDTO)) {
                return false
            }
            if (queryListEntry.isNotEmpty()) {
                return true
            }
        }

        if (oldJson is JsonArray) {
            if (oldJson.size() == 0) {
                return false
            }
            val firstElement = oldJson[0]
            if (firstElement !is JsonObject) {
                return false
            }

            val keySet = firstElement.keySet()
            if (keySet.isEmpty()) {
                return true
            }
            if (keySet.any { !SEGMENT_FIELDS_NAME.contains(it) }) {
                return false
            }

            return true
        }

        return false
    }
    
    private const val FIELD_DB_ID = "_id"
}
