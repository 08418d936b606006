package com.next.space.cflow.table.ui.dialog

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.AggregationAction
import com.next.space.block.model.table.CollectionFilterDTO.FieldOperator
import com.next.space.block.model.table.CollectionSchemaType
import io.reactivex.rxjava3.core.Observable

/*
 * Receiver-less call forms of the extension functions in RollupSettingsDialog.kt,
 * CollectionFilterOperateTypeChooseDialogKt.kt and CollectionAggregationTypeChooseDialog.kt, as
 * callers use them (`f(x)` for `x.f()`). Each has its own JVM name so that it cannot clash with the declaration
 * it forwards to.
 */

@JvmName("getRollupDisplayNameOfAggregationAction")
fun getRollupDisplayName(receiver: AggregationAction?): String = receiver.getRollupDisplayName()

@JvmName("getSupportOperateTypesOfCollectionSchemaType")
fun getSupportOperateTypes(receiver: CollectionSchemaType): List<FieldOperator> = receiver.getSupportOperateTypes()

@JvmName("getSupportedAggregationActionListOfCollectionSchemaType")
fun getSupportedAggregationActionList(receiver: CollectionSchemaType, propertyId:String, tableBlock: BlockDTO): Observable<List<AggregationAction>> = receiver.getSupportedAggregationActionList(propertyId, tableBlock)

@JvmName("getDisplayNameOfMode")
fun getDisplayName(receiver: com.next.space.block.model.table.CollectionFilterDTO.Mode?): String = receiver.getDisplayName()

@JvmName("getDisplayNameOfFieldOperator")
fun getDisplayName(receiver: FieldOperator, type: CollectionSchemaType): String = receiver.getDisplayName(type)

@JvmName("getDisplayNameOfAggregationAction")
fun getDisplayName(receiver: AggregationAction): String = receiver.getDisplayName()
