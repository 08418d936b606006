package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.getServerTable

import android.project.com.editor_provider.model.serverTable
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.toOpListResult

import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

class TableRepositorySchemaEntryOpBuilder(
    val uuid: String,
    val pair: Pair<String, CollectionSchemaDTO>
) :
    Function<Box<BlockDTO>, OpListResult<BlockDTO>> {
    /**
     * Builds a single UPDATE that replaces one schema entry, data.schema.<property id>, with the
     * new schema.
     */
    override fun apply(t: Box<BlockDTO>): OpListResult<BlockDTO> {
        // Throws if no table blocks are found in the box for this uuid.
        val block = TableRepository.getTableBlocksInDb(t, uuid)!!.tableBlock
        val op = OperationDTO(
            block.uuid ?: "",
            block.serverTable, arrayListOf("data", "schema", pair.first),
            Command.UPDATE,
            pair.second
        )
        val oplist = mutableListOf(op)
        val opListResult = oplist.toOpListResult(block)
        return opListResult
    }
}
