package com.next.space.cflow.table.repo

import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.table.model.TablePropertyAndSchema
import io.reactivex.rxjava3.functions.Function

/**
 * 获取添加的属性ID的操作函数
 */
internal object TableRepositoryAddedPropertyIdMapper : Function<TransactionResult<TablePropertyAndSchema>, String> {
    override fun apply(it: TransactionResult<TablePropertyAndSchema>): String {
        // A property with a null id maps to an empty string rather than failing the chain.
        return it.t.propertyDTO.property ?: ""
    }
}
