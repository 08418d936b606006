package com.next.space.cflow.table.repo

import com.next.space.block.model.table.CollectionViewGroup
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.ui.base.getCurrentGroupBy
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Builds the operations that change one group of the current group-by, as RxJava operator input.
 * newGroup must be non-null for UPDATE and RENAME, and oldGroup must be non-null for REMOVE, or
 * the !! throws.
 */
internal class TableRepositoryModifyGroupOpsBuilder(
    private val isCollectionGroup: Boolean,
    private val modifyType: TableRepository.ModifyGroupType,
    private val newGroup: CollectionViewGroup?,
    private val oldGroup: CollectionViewGroup?
) : Function<TableVO, ObservableSource<out List<OperationDTO>>> {
    override fun apply(tableVo: TableVO): ObservableSource<out List<OperationDTO>> {
        // 当前视图的groupBy
        val curSortOrGroupBy = tableVo.collectionView.getCurrentGroupBy(isCollectionGroup)
        val property = curSortOrGroupBy.property
        val curSchema = tableVo.schemaMap[property]
        // With no group-by property or no schema for it, nothing is emitted, so the caller gets no
        // operations rather than an error.
        if (property.isNullOrEmpty() || curSchema == null) {
            return Observable.empty()
        }
        val operations = if (modifyType == TableRepository.ModifyGroupType.UPDATE) {
            TableRepository.updateGroup(tableVo.collectionView, isCollectionGroup, newGroup!!)
        } else {
            // 删除和重命名需要按属性类型计算分组的值
            val valueType =
                getComplexPropertyValueType(tableVo.currentBlock, curSchema, property)!!
            // When the property type has no group value calculator, the flow completes empty
            // instead of producing partial operations.
            val groupValueCal =
                CollectionViewGroupHandler.getGroupValueCal(valueType, curSchema, curSortOrGroupBy)
                    ?: return Observable.empty()
            if (modifyType == TableRepository.ModifyGroupType.REMOVE) {
                TableRepository.removeGroup(tableVo, isCollectionGroup, oldGroup!!, groupValueCal)
            } else if (modifyType == TableRepository.ModifyGroupType.RENAME) {
                // A rename with no old group falls back to a plain update of the new group.
                if (oldGroup == null) {
                    TableRepository.updateGroup(tableVo.collectionView, isCollectionGroup, newGroup!!)
                } else {
                    TableRepository.renameGroup(tableVo, isCollectionGroup, oldGroup, newGroup!!, groupValueCal)
                }
            } else {
                // Any other modify type emits nothing.
                return Observable.empty()
            }
        }
        return operations.toObservable()
    }
}
