package com.next.space.cflow.table.ui.dialog

import kotlin.Pair
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.table.CollectionFilterDTO
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.getComplexPropertyValueType
import io.reactivex.rxjava3.functions.Consumer

internal class FilterPropertyDialogPickedPropertyHandler<T>(private val filter: CollectionFilterDTO, private val tableVO: TableVO, private val schema: CollectionSchemaDTO?, private val dialog: FilterPropertyDialog) : Consumer<T> {
    override fun accept(it: T) {
        it as Pair<BottomSheetDialogFragment, Any?>
        // Picking the property already set does nothing, so the existing operator and value are
        // kept.
        if (it.second is String && it.second != filter.property) {
            filter.property = (it.second as String)
            val tempSchemaDTO: CollectionSchemaDTO? = tableVO.currentBlock.data?.schema?.get(filter.property)
            filter.propertyType = tempSchemaDTO?.type

            // The complex value type takes precedence; the plain schema type is only the fallback.
            val realType = getComplexPropertyValueType(tableVO.currentBlock, tempSchemaDTO, filter.property) ?: tempSchemaDTO?.type
            realType?.let { type ->
                val supportOperateTypes = type.getSupportOperateTypes()
                supportOperateTypes?.let { operators ->
                    if (!operators.contains(filter.operator)) {
                        filter.operator = operators.firstOrNull()
                    }
                }
            }
            // The old value belonged to the previous property, so it is cleared.
            filter.value = null
            dialog.updateMenus()
        }
    }

}
