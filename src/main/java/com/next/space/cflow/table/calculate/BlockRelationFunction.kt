/*
 * Computes a relation column for one row by filtering the row's stored references down to pages
 * that are still shown. It edits the row's collectionProperties in place, so the filtered list
 * replaces the stored one.
 */
package com.next.space.cflow.table.calculate

import android.project.com.editor_provider.model.sourcePermission
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.collectionschema.IRelation
import com.next.space.cflow.table.ui.base.PropertyValueDescription
import com.zenrorel.speed.collections.toMutableListOrCast

object BlockRelationFunction : BaseFunction {

    /**
     * A relation reads no other columns, so cycle detection stops here.
     */
    override fun getDependentProps(context: CalculationContext, tableId: String, propId: String): Map<String, SchemaLocation> {
        return emptyMap()
    }

    override fun inferenceDescription(context: CalculationContext, tableId: String, propId: String): PropertyValueDescription {
        // Always describes the result as a RELATION of this column's schema entry.
        return PropertyValueDescription(CollectionSchemaType.RELATION, context.getProp(tableId, propId), false)
    }

    override fun execute(context: CalculationContext, propId: String, rowId: String): Any? {
        val block = context.getBlock(rowId) ?: return null
        val prop = context.getProp(block.parentId, propId) ?: return null
        val relation = prop as IRelation
        val properties = block.data?.collectionProperties ?: return null
        val table = context.getBlock(relation.collectionId)

        //没有权限,则不显示
        if (table==null || table.sourcePermission == PermissionDTO.PermissionRole.NONE){
            // With the target table missing or unreadable, the whole entry is dropped, so the
            // lookup below finds nothing and the row yields null.
            properties.remove(propId)
        }

        // Each segment is resolved to its inline page. It is kept only if that page lives in the
        // related table, is readable and has NORMAL status.
        properties[propId]?.filter {
                    val page = context.getBlockInlinePage(block, it)
                    page != null &&
                            page.parentId == table?.uuid &&   //不是同一个表格的,不予显示
                            page.sourcePermission != PermissionDTO.PermissionRole.NONE &&    //删除了 或 没有读取权限，则不显示
                            page.status == BlockStatus.NORMAL //过滤已删除的
                }
                ?.toMutableListOrCast()?.apply {
                    // The filtered list is written back into the row and returned from execute
                    // directly; null is returned only when the entry is absent.
                    properties[propId] = this
                    return this
                }
        return null
    }
}
