/*
 * Turns a list of text segments into one property value of a table row, shaped by that property's
 * schema type read from the table block. It serves as an RxJava flatMap function: given the table,
 * it filters or converts the segments by type. For select types it also asks TableRepository to
 * add the chosen options to the table's schema. The option operations and the row's property
 * upload are then passed to BlockRepository.concatOperations, in that order.
 */
package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.getInlineRefBlock
import android.project.com.editor_provider.model.toTablePropertyOptions
import android.project.com.editor_provider.model.toTextTitle
import android.project.com.editor_provider.toSegmentList

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.collectionschema.IRelation
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.editor.utils.NumberFormatUtils
import com.next.space.cflow.editor.utils.toMutableListOrCast

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class RecordCheckedRow(
    val propId: String,
    val values: List<SegmentDTO>,
    val row: BlockDTO
) : Function<BlockDTO, ObservableSource<out List<OperationDTO>>> {
    override fun apply(table: BlockDTO): ObservableSource<out List<OperationDTO>> {
        // A missing schema or property leaves propType null, so the else branch runs and a null
        // list is uploaded.
        val propSchema = table.data?.schema?.get(propId)
        val propType = propSchema?.type

        // Set only by the select branches; for every other type an empty list is passed below.
        var operationResult: Observable<out OpListResult<*>>? = null

        val list = when (propType) {
            CollectionSchemaType.TITLE, CollectionSchemaType.TEXT -> {
                values
            }
            // Number values are flattened to their title text, formatted, then split back into
            // segments.
            CollectionSchemaType.NUMBER -> NumberFormatUtils.getNumberText(values.toTextTitle()).toSegmentList()
            CollectionSchemaType.SELECT, CollectionSchemaType.MULTI_SELECT -> {
                val selectOptions = values.toTablePropertyOptions()
                operationResult = TableRepository.addSelectOptions(
                    row.parentId ?: "",
                    propId,
                    selectOptions
                )

                val strings = selectOptions.map { SegmentDTO().apply { text = it } }
                // a single select keeps only the first option
                if (propType == CollectionSchemaType.SELECT) {
                    // coerceAtMost keeps the end index at 0 when there are no options, giving an
                    // empty list instead of a range error; with 3 options it keeps only the first.
                    strings.subList(0, 1.coerceAtMost(selectOptions.size))
                } else {
                    strings
                }
            }
            CollectionSchemaType.PHONE, CollectionSchemaType.EMAIL -> values
            CollectionSchemaType.URL, CollectionSchemaType.FILE -> values.filter { it.type == TextType.Url }
            CollectionSchemaType.PERSON -> values.filter { it.type == TextType.USER }

            CollectionSchemaType.RELATION -> {
                // Without a collection id on the relation schema, null is recorded for the
                // property.
                val relationId = (propSchema as IRelation).collectionId
                if (relationId != null) {
                    values
                        .filter { it.type == TextType.PageUrl }
                        .filter {
                            // Keeps only page links whose page's parent is the related collection.
                            it.getInlineRefBlock()?.page?.parentId == relationId
                        }
                } else null
            }


            CollectionSchemaType.DATE, CollectionSchemaType.DATETIME -> values.filter { it.type == TextType.Date || it.type == TextType.DATETIME }
            else -> null
        }

        // An empty option list still lets the property upload run as the second source.
        return BlockRepository.concatOperations(
            operationResult?.map(OperationsOfResult) ?: Observable.just(arrayListOf()),
            TableRepository.uploadPropertyRecords(row, Pair(propId, list.toMutableListOrCast()))
        )
    }
}
