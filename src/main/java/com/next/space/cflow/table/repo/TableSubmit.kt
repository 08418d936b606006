/*
 * Loads the table block from the local database by id, converts the formula text into a
 * FormulaDTO, and for setFormula maps that result to the update operation for the given property.
 */
package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.FormulaDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.model.OpListResult

import io.reactivex.rxjava3.core.Observable

import kotlin.Pair

object  TableSubmit {

    /**
     * @param formula 页面里显示的用户输入的文本
     */
    fun setFormula(
        tableId: String,
        propId: String,
        formula: String,
    ): Observable<OpListResult<FormulaDTO>> =
        createFormulaDTO(tableId, formula).flatMap(SetFormulaFunction(propId))

    /**
     * @param formula 页面里显示的用户输入的文本
     */
    fun createFormulaDTO(
        tableId: String,
        formula: String,
    ): Observable<Pair<BlockDTO, FormulaDTO>> {
        // Each block emitted here is converted separately.
        return BlockRepository.getNoteInDb(tableId)
            .map(CreateFormulaDtoFunction(formula))
    }
}
