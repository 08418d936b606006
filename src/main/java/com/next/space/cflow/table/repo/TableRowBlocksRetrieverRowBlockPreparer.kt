package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.toUserList

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.TextType
import com.next.space.cflow.editor.common.getBlockDiscussion
import com.next.space.cflow.table.model.TablePropertyAndSchema

import io.objectbox.Box
import io.reactivex.rxjava3.functions.Consumer

internal class TableRowBlocksRetrieverRowBlockPreparer(
    private val timeProperties: List<TablePropertyAndSchema>,
    private val personProperties: List<TablePropertyAndSchema>,
    private val refTableId: String?,
    private val box: Box<BlockDTO>,
    private val currentBlock: BlockDTO,
    private val userIdList: MutableSet<String>
) : Consumer<BlockDTO> {

    override fun accept(rowBlock: BlockDTO) {
        val scheme = currentBlock
        // Only Date and DATETIME values take the schema's date and time formats; other value types
        // are left as they are.
        for ((property, schema) in timeProperties) {
            val values = rowBlock.getPropertyValues(scheme, property.property ?: "", schema) ?: continue
            values.forEach {
                if (it.type == TextType.Date || it.type == TextType.DATETIME) {
                    it.dateFormat = schema.dateFormat
                    it.timeFormat = schema.timeFormat
                }
            }
        }

        val scheme2 = currentBlock
        for ((property, schema) in personProperties) {
            val values = rowBlock.getPropertyValues(scheme2, property.property ?: "", schema) ?: continue
            // User ids from every person property gather into the shared set, so duplicates across
            // rows collapse.
            values.toUserList()?.let(userIdList::addAll)
        }
        // Applied only when a referenced table id exists.
        refTableId?.let { rowBlock.setCollectionRowRefTableParentId(it) }
        getBlockDiscussion(rowBlock, box)
    }
}
