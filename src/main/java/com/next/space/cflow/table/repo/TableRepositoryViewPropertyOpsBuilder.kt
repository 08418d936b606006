package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.CollectionViewDTO_
import com.next.space.block.model.table.TablePropertyDTO
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.toOpListResult
import com.next.space.cflow.table.ui.base.getCurrentPropertyFieldName
import com.next.space.cflow.table.ui.base.getCurrentPropertyList
import com.zenrorel.speed.collections.toMutableListOrCast
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.functions.Function

/**
 * 表视图修改指定字段的属性数据
 */
internal class TableRepositoryViewPropertyOpsBuilder(
    private val collectionViewUuid: String,
    private val propertyDTO: TablePropertyDTO,
) : Function<Box<BlockDTO>, OpListResult<TablePropertyDTO>>{

    override fun apply(box: Box<BlockDTO>): OpListResult<TablePropertyDTO> {
        val view = box.store.boxFor(CollectionViewDTO::class.java).query()
            .equal(CollectionViewDTO_.uuid, collectionViewUuid, QueryBuilder.StringOrder.CASE_SENSITIVE)
            .build()
            .find().firstOrNull()!!
        //属性字段
        val field = view.getCurrentPropertyFieldName()?:""
        val fieldList = view.getCurrentPropertyList().toMutableListOrCast()

        // Same replace-or-append rule as the parent table: an existing property key is replaced in
        // place, a new one is appended.
        val idx = fieldList.indexOfFirst {
            it.property == propertyDTO.property
        }
        if (idx!=-1){
            fieldList[idx] = propertyDTO
        }else{
            fieldList.add(propertyDTO)
        }
        // The full property list is written back under the current field name, so the stored list
        // is replaced as a whole.
        return TableRepository.createViewFormatMultiFieldsOperations(view,Pair(field,fieldList)).toOpListResult(propertyDTO)
    }
}
