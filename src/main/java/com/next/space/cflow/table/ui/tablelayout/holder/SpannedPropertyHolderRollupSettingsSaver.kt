/*
 * Applies a rollup settings result to a property schema and saves it. The dialog in the pair is
 * ignored. Only when the second element implements IRollup are its relation property, target
 * property and aggregation copied onto newSchema, which is then uploaded keyed by the item's
 * property id under the table block's uuid. newSchema must itself implement IRollup or the cast
 * throws, and any other result, null included, does nothing.
 */
package com.next.space.cflow.table.ui.tablelayout.holder

import kotlin.Pair

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.collectionschema.IRollup
import com.next.space.cflow.table.bean.TableLayoutItem
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.TableRepository

import io.reactivex.rxjava3.functions.Consumer

class SpannedPropertyHolderRollupSettingsSaver(
    private val newSchema: CollectionSchemaDTO,
    private val item: TableLayoutItem,
    private val tableVo: TableVO
) :
    Consumer<Pair<BottomSheetDialogFragment, Any?>> {
    override fun accept(result: Pair<BottomSheetDialogFragment, Any?>) {
        val r = result.second
        if (r is IRollup) (newSchema as IRollup).apply {
            relationProperty = r.relationProperty
            targetProperty = r.targetProperty
            aggregation = r.aggregation
            TableRepository.uploadProperty(
                (item.propertyId to newSchema),
                tableVo.tableBlock.uuid ?: ""
            ).subscribe()
        }
    }
}
