package com.next.space.cflow.table.ui.dialog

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

/**
 * RxJava Function：Pair<BlockDTO, FormulaDTO> →
 * Observable<OpListResult<FormulaDTO>>。构造 UPDATE operation。
 */
internal class FormulaInsertDialogSetFormulaOpBuilder(
    private val propId: String
) : Function<Pair<BlockDTO, FormulaDTO>, ObservableSource<out OpListResult<FormulaDTO>>> {
    override fun apply(pair: Pair<BlockDTO, FormulaDTO>): ObservableSource<out OpListResult<FormulaDTO>> {
        val (blockDto, dto) = pair
        // Reuses the existing schema entry for this property when present, otherwise starts a
        // fresh one; the block must carry data.
        val prop =
            blockDto.data!!.schema?.get(propId) ?: CollectionSchemaDTO()
        // Type and formula are overwritten either way, turning any existing property into a
        // formula property.
        prop.type = CollectionSchemaType.FORMULA
        prop.formula = dto
        // A missing block uuid yields an empty target id instead of failing here.
        val collectionId = blockDto.uuid ?: ""
        // The path data, schema, propId replaces only this property's schema entry on the block.
        val op = OperationDTO(
            collectionId,
            ServerTable.BLOCK,
            mutableListOf("data", "schema", propId),
            Command.UPDATE,
            prop
        )
        // Emits exactly one result holding the single update operation and the formula just
        // assigned.
        return Observable.just(OpListResult(mutableListOf(op), prop.formula!!))
    }
}
