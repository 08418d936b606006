/*
 * Collects one insert entry's settings in mutable fields and turns them into a BlockItem.
 * InsertBlockType's init runs each entry's lambda on a fresh builder and then calls build once.
 */
package com.next.space.cflow.editor.bean

import android.project.com.editor_provider.model.BlockItem
import android.project.com.editor_provider.model.OperateType
import com.next.space.block.model.BlockTitleLevel
import com.next.space.block.model.BlockType
import com.next.space.block.model.ReferenceType
import com.next.space.block.model.table.ViewType
import com.next.space.cflow.block.sdk.BlockDsl

@BlockDsl
class CommonlyTypeBuilder {
    var name: String = ""
    var type: BlockType = BlockType.TEXT
    var translation: String? = null
    var isAutoTransition: Boolean = true
    var resId: Int = 0
    var operateType: OperateType = OperateType.CREATE_BLOCK
    var display: ReferenceType = ReferenceType.LINK_PAGE
    var level: BlockTitleLevel = BlockTitleLevel.H1
    var content: String = ""
    var tableViewType: ViewType? = null
    var keywords: List<String>? = null

    fun build(): BlockItem {
        // translation wins over name whenever it is non-null. content fills both content and text.
        // keywords are copied into a mutable list and stay null if never set.
        return BlockItem(
            resId = resId,
            name = translation ?: name,
            operateType = operateType,
            type = type,
            content = content,
            text = content,
            level = level,
            keywords = keywords?.toMutableList(),
            display = display,
            tableViewType = tableViewType,
            isAutoTransition = isAutoTransition
        )
    }
}
