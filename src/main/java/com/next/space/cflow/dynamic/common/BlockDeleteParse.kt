/*
 * Turns a block-deletion edit into one entry built from the deleted block's segments, then passes
 * the block to addCaptionItem. Nothing is added when blockData, current or blockValue is null.
 */
package com.next.space.cflow.dynamic.common

import com.next.space.block.model.RecordInfoDTO
import com.next.space.block.model.page.PageActivityEditDTO
import com.next.space.block.model.page.PageActivityEditType
import com.next.space.cflow.dynamic.model.DynamicVO
import com.next.space.cflow.editor.utils.StringDiffUtils

/**
 * 解析 删除类型 数据
 */
object BlockDeleteParse : DynamicEditParse {

    override fun parse(
        editDTO: PageActivityEditDTO,
        changeList: MutableList<DynamicVO.ChangeItemVO>,
        recordMap: RecordInfoDTO?
    ) {
        editDTO.blockData?.current?.blockValue?.let {
            changeList.add(
                DynamicVO.ChangeItemVO().apply {
                    this.blockData = editDTO.blockData
                    this.itemType = getItemType(it)
                    this.changedText = StringDiffUtils.segmentToString(it.data?.segments)
                    // The entry keeps the edit's own type, while the caption call below is always
                    // given BLOCK_DELETED.
                    this.editType = editDTO.type
                }
            )
            // The caption call comes after the entry, so anything it appends follows it in
            // changeList.
            addCaptionItem(it, changeList, PageActivityEditType.BLOCK_DELETED)
        }
    }
}
