package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.model.TablePropertyAndSchema
import com.zenrorel.application.applicationContext

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Creates a DATE property named with the end_time string and sets it as the view's endField, in
 * one transaction.
 */
internal class TableRepositoryEndDatePropertyCreator(
    private val tableBlock: BlockDTO,
    private val collectionView: CollectionViewDTO,
    private val endField: String
) : Function<Boolean, ObservableSource<out Boolean>> {
    override fun apply(preResult: Boolean): ObservableSource<out Boolean> = with(BlockRepository) {
        with(TableRepository) {
            val createProperty = createProperty(
                applicationContext.getString(R.string.end_time), CollectionSchemaType.DATE,
                tableBlock.data?.schema
            )
            // The view update reads the new property id from the first op's result, so it must be
            // chained after the add.
            concatOpResult(
                addTablePropertyOp(tableBlock.uuid!!, createProperty)
            ) {
                // 把新建的日期属性设为视图的结束字段
                val property = (it.t as TablePropertyAndSchema).propertyDTO.property ?: ""
                updateTableViewFormatMultiFieldsOp(
                    collectionView.uuid!!,
                    endField to property
                )
            }.submitAsTrans(tableBlock.spaceId!!).map { preResult && it.retBoolean }
        }
    }
}
