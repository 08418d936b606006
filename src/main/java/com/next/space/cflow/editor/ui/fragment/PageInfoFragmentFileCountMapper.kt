package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.filterValidFileSequence
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.table.model.TableVO
import io.reactivex.rxjava3.functions.Function

/**
 * 集合统计转换：统计文件属性值数量
 */
internal object PageInfoFragmentFileCountMapper : Function<TableVO, Pair<TableVO, Int>> {
    /**
     * Counts valid files in every FILE-type column across all rows, e.g. two file columns holding
     * 1 and 2 files in each of three rows give 9.
     */
    override fun apply(t: TableVO): Pair<TableVO, Int> {
        var fileNum = 0
        // A missing table data or schema gives an empty key list, and the count stays 0.
        val schema = t.tableBlock.data?.schema?.entries?.filter { it.value.type == CollectionSchemaType.FILE }
            ?.map { it.key } ?: emptyList()

        if (schema.isNotEmpty()) {
            t.rowPageBlocks.forEach { block ->
                val properties = block.data?.collectionProperties ?: mapOf()
                schema.forEach { schemaKey ->
                    fileNum += properties[schemaKey]?.filterValidFileSequence()?.count() ?: 0
                }
            }
        }
        return t to fileNum
    }
}
