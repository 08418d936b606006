/*
 * Builds one block UPDATE operation that writes the formula onto the schema entry at
 * data.schema.propId and marks that entry as a formula column. A new CollectionSchemaDTO is used
 * when the entry does not exist. The operation and the formula are emitted as a single
 * OpListResult.
 */
package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.FormulaDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.ServerTable
import com.next.space.cflow.block.model.OpListResult

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import kotlin.Pair

internal class SetFormulaFunction(private val propId: String) : Function<Pair<BlockDTO, FormulaDTO>, ObservableSource<out OpListResult<FormulaDTO>>> {
    override fun apply(pair: Pair<BlockDTO, FormulaDTO>,
    ): ObservableSource<out OpListResult<FormulaDTO>> {
        val (currentBlock, dto) = pair

        val propId = propId
        val path = mutableListOf("data", "schema", propId)
        // Throws if the block has no data; an existing entry object is the one mutated below.
        val schema =
            currentBlock.data!!.schema?.get(propId) ?: CollectionSchemaDTO()

        schema.run {
            this.type = CollectionSchemaType.FORMULA
            this.formula = dto
        }

        // The whole schema entry is sent as args, not only the formula, and a null uuid becomes an
        // empty id; the formula set above makes the !! hold.
        return Observable.just(OpListResult(operations = mutableListOf(
            OperationDTO(
                id = currentBlock.uuid ?: "",
                table = ServerTable.BLOCK,
                command = Command.UPDATE,
                path = path,
                args = schema,
            )), t = schema.formula!!))
    }
}
