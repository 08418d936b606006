package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.getServerTable

import android.project.com.editor_provider.model.serverTable
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.DateFormat
import com.next.space.block.model.TextType
import com.next.space.block.model.TimeFormat
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.editor.utils.toObservable
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId

import io.objectbox.Box
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class TableRepositoryDateFormatOpsBuilder(
    private val tableUuid: String,
    private val propertyId: String,
    private val dateFormat: DateFormat?,
    private val timeFormat: TimeFormat?,
) : Function<Box<BlockDTO>, ObservableSource<out OpListResult<Unit>>> {
    /**
     * Emits no operations when the table, the property schema, or any format change is missing.
     */
    override fun apply(box: Box<BlockDTO>): ObservableSource<out OpListResult<Unit>> {
        val ops = arrayListOf<OperationDTO>()
        //查找block
        val tableBlock = box.getSafe(tableUuid.toObjectBoxId())
        // 获取表格属性需要更新的属性
        val collectionSchemaDTO: CollectionSchemaDTO? =
            tableBlock?.data?.schema?.get(propertyId)
        // 更新属性格式
        if (collectionSchemaDTO != null && (collectionSchemaDTO.dateFormat != dateFormat || collectionSchemaDTO.timeFormat != timeFormat)) {
            // The schema is changed in place on the loaded block before it is sent as the SET
            // args.
            collectionSchemaDTO.dateFormat = dateFormat
            collectionSchemaDTO.timeFormat = timeFormat
            ops.add(
                OperationDTO(
                    id = tableBlock!!.uuid ?: "",
                    table = tableBlock.serverTable,
                    command = Command.SET,
                    args = collectionSchemaDTO,
                    path = mutableListOf("data", "schema", propertyId),
                )
            )
            // change all block's format
            val subNodes = tableBlock.subNodes
            // Only child blocks listed in subNodes are updated; a null list updates none.
            val blocks = box.getSafe(subNodes?.map { it.toObjectBoxId() } ?: emptyList())
            blocks.forEach { item ->
                val collectionProperties = item.data?.collectionProperties?.get(propertyId)
                collectionProperties?.forEach {
                    // Only date and datetime segments take the new formats, but the whole property
                    // list is still sent, including untouched segments.
                    if (it.type == TextType.Date || it.type == TextType.DATETIME) {
                        it.dateFormat = dateFormat
                        it.timeFormat = timeFormat
                    }
                }
                // Records with no value for this property get no operation.
                if (collectionProperties != null) {
                    ops.add(
                        OperationDTO(
                            id = item.uuid ?: "",
                            table = item.serverTable,
                            command = Command.SET,
                            args = collectionProperties,
                            path = mutableListOf("data", "collectionProperties", propertyId),
                        )
                    )
                }
            }
        }
        return ops.toObservable<List<OperationDTO>>().toOpListResult()
    }
}
