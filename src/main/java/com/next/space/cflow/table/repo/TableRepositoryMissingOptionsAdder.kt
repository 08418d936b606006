package com.next.space.cflow.table.repo

import android.project.com.editor_provider.widget.TagColor
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.OptionDTO
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.toOpListResult
import com.zenrorel.speed.collections.toMutableListOrCast
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.util.UUID

/**
 * 添加选项的操作函数
 */
internal class TableRepositoryMissingOptionsAdder(
    private val propId: String,
    private val toAdd: List<String>,
    private val tableId: String,
) : Function<BlockDTO, ObservableSource<out OpListResult<*>>> {
    /**
     * Emits an empty op list when the property has no schema or every requested value already
     * exists; otherwise defers to the property upload.
     */
    override fun apply(table: BlockDTO): ObservableSource<out OpListResult<*>> {
        val opList = arrayListOf<OperationDTO>()
        val schema = table.data?.schema?.get(propId) ?: return Observable.just(opList.toOpListResult())
        val options = schema.options.orEmpty()
        val optionsValueSet = options.map { it.value }.toSet()
        // Only values not already present as option values are added, and duplicates within toAdd
        // collapse because subtract yields a set.
        val direction = toAdd.subtract(optionsValueSet).filterNotNull()
        if (direction.isNotEmpty()) {
            // The schema object is changed in place before upload, so the caller's table block
            // sees the new options too.
            schema.options = options.plus(direction.map {
                OptionDTO().apply {
                    // Each new option gets a fresh random id and colour, so adding the same value
                    // twice in separate calls is avoided only by the subtract above.
                    id = UUID.randomUUID().toString()
                    value = it
                    color = TagColor.randomColor()
                }
            }).toMutableListOrCast()
            return TableRepository.uploadPropertyOp(propId to schema, tableId)
        }
        return Observable.just(opList.toOpListResult())
    }
}
