/*
 * Turns formula text typed by the user into a FormulaDTO whose property names, as matched by
 * BlockFormulaFunction.propNamePattern, are replaced by the block's schema property ids. The ids
 * that were referenced are recorded with their names. The block is checked with checkData first,
 * then returned with the DTO for the next step.
 */
package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.checkData

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.FormulaDTO
import com.next.space.cflow.table.calculate.BlockFormulaFunction

import io.reactivex.rxjava3.functions.Function

import kotlin.Pair

internal class CreateFormulaDtoFunction(private val formula: String) :
    Function<BlockDTO, Pair<BlockDTO, FormulaDTO>> {
    override fun apply(currentBlock: BlockDTO): Pair<BlockDTO, FormulaDTO> {
        //加入一些检测条件
        currentBlock.checkData()

        //propName to propId
        val namePropMap = mutableMapOf<String, String>()
        // Schema names map to ids. A null name becomes the empty key, and when two names are the
        // same the later id wins.
        currentBlock.data?.run {
            schema?.forEach { (id, schema) ->
                namePropMap[schema.name ?: ""] = id
            }
        }

        val propIdNameMap = mutableMapOf<String, String>()
        var text = formula
        // Matcher offsets refer to the unchanged formula, so this running delta shifts each range
        // into the edited text; replacing "Price" (5 chars) with "abc123" (6) moves later matches
        // by +1.
        var startDiffAmount = 0

        BlockFormulaFunction.propNamePattern.matcher(text).let {
            while (it.find()) {
                val propName = it.group(1) ?: ""

                // Names missing from the schema stay as typed and are not added to refProps.
                namePropMap[propName]?.run {
                    propIdNameMap[this] = propName
                }

                namePropMap[propName]?.run {
                    val start = it.start(1) + startDiffAmount
                    val end = it.end(1) + startDiffAmount
                    text = text.replaceRange(start, end, this).toString()
                    startDiffAmount += this.length - (end - start)
                }
            }
        }

        val formulaDTO = FormulaDTO().apply {
            this.text = text
            this.refProps = propIdNameMap
        }
        return Pair(currentBlock, formulaDTO)
    }
}
