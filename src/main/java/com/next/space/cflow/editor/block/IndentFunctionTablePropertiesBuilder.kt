/*
 * Builds the ordered list of table properties for a view block from a triple of box, table block
 * and view block. It first clears the view block's formula results, drops invalid schemas from the
 * table block and recalculates. It then walks the table's collection page properties in order.
 * Last, it adds the schema keys that no page property mentioned. Those leftover keys, sorted, come
 * first in the result, followed by the page-property entries.
 */
package com.next.space.cflow.editor.block

import android.project.com.editor_provider.model.clearFormulaResultValue
import android.project.com.editor_provider.model.getFormulaExpr
import android.project.com.editor_provider.model.getFormulaResultValueWrapper

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.table.bean.TableProperty
import com.next.space.cflow.table.calculate.TableBlockCalculateFactory
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.repo.getPropertyValues
import com.next.space.cflow.table.ui.base.propertyDisplayDescription
import com.zenrorel.speed.collections.toMutableListOrCast

import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

internal object IndentFunctionTablePropertiesBuilder :
    Function<Triple<Box<BlockDTO>, BlockDTO, BlockDTO>, List<TableProperty>> {
    override fun apply(t: Triple<Box<BlockDTO>, BlockDTO, BlockDTO>): List<TableProperty> {
        val box = t.first
        val tableBlock = t.second
        val viewBlock = t.third
        // The inputs are changed in place: formula results on the view block are cleared here, and
        // the table schema is pruned and recalculated below before any value is read.
        viewBlock.clearFormulaResultValue()
        viewBlock.data?.collectionProperties
        val others: MutableList<TableProperty> = mutableListOf()

        // 去掉无效字段
        TableRepository.removeInvalidTableSchemas(tableBlock)
        //schema requires update require update formula
        //schema 需要更新 需要更新 formula
        TableBlockCalculateFactory.calculate(
            box, tableBlock, listOf(viewBlock)
        )
        // The keys are taken after pruning, so removed schemas are not listed; if data or schema
        // is null, set stays null and the leftover pass adds nothing.
        val set = tableBlock.data?.schema?.keys?.toMutableSet()
        //table view(collectionPageProperty)
        //表格视图(收集页面属性)
        tableBlock.data?.collectionPageProperties?.forEach { pro ->
            val key = pro.property ?: return@forEach
            // Page properties with no key, or with no matching schema entry, are skipped.
            val property = tableBlock.data?.schema?.get(key) ?: return@forEach
            // The key is removed even for title and id-number types, so those never come back in
            // the leftover pass.
            set?.remove(key)
            if (CollectionSchemaType.TITLE == property.type
                || CollectionSchemaType.ID_NUMBER == property.type
            ) {
                //类型:标题或id_number
            } else {
                // A null visibility counts as visible; only an explicit false hides the property.
                val visible = pro.visible != false
                // Each entry uses tableBlock.uuid with !!, so a table block without a uuid throws
                // as soon as one property is built.
                others.add(
                    TableProperty(
                        key,
                        visible,
                        property,
                        viewBlock.getPropertyValues(
                            tableBlock,
                            key,
                            property
                        )?.toMutableListOrCast(),
                        property.name,
                        property.type,
                        tableBlock.uuid!!,
                        property.options,
                        viewBlock.getFormulaResultValueWrapper(key),
                        tableBlock.getFormulaExpr(key)?.exprType,
                        when (property.type) {
                            // Only formula, relation and rollup properties get a display
                            // description; every other type passes null.
                            CollectionSchemaType.FORMULA, CollectionSchemaType.RELATION, CollectionSchemaType.ROLLUP -> {
                                propertyDisplayDescription(tableBlock, key, property)
                            }

                            else -> {
                                null
                            }
                        }
                    )
                )

            }
        }
        // 未在页面属性中出现的字段，按key排序放在前面
        val some: MutableList<TableProperty> = mutableListOf()
        // Example: schema keys title, b, a, c and page properties c (visible false) then x
        // (missing from schema) give others [c hidden] and leftovers a, b, so the result is [a, b,
        // c]. Leftover entries are always visible, and the key literally named title is skipped.
        set?.asSequence()
            ?.filterNot { "title" == it }
            ?.sorted()
            ?.forEach { dataKey ->
                val data = tableBlock.data?.schema?.get(dataKey) ?: return@forEach
                some.add(
                    TableProperty(
                        dataKey,
                        true,
                        data,
                        viewBlock.getPropertyValues(
                            tableBlock,
                            dataKey,
                            data
                        )?.toMutableListOrCast(),
                        data.name,
                        data.type,
                        tableBlock.uuid!!,
                        data.options,
                        viewBlock.getFormulaResultValueWrapper(dataKey),
                        tableBlock.getFormulaExpr(dataKey)?.exprType,
                        when (data.type) {
                            CollectionSchemaType.FORMULA, CollectionSchemaType.RELATION, CollectionSchemaType.ROLLUP -> {
                                propertyDisplayDescription(tableBlock, dataKey, data)
                            }

                            else -> {
                                null
                            }
                        }
                    )
                )
            }
        some.addAll(others)

        return some
    }
}
