/*
 * Helpers shared by the edit parsers: one maps a block to the item type number stored on change
 * items, and the other appends a caption change item for blocks whose type supports captions.
 */
@file:JvmName("DynamicEditParseKt")

package com.next.space.cflow.dynamic.common

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.ReferenceType
import com.next.space.block.model.page.PageActivityEditType
import com.next.space.cflow.dynamic.model.DynamicVO
import com.next.space.cflow.editor.ui.common.blockTypeSupportCaptionMap
import com.next.space.cflow.editor.utils.StringDiffUtils

fun getItemType(blockDTO: BlockDTO): Int {
    if (blockDTO.type == BlockType.FILE) {
        // 仅处理图片类型的文件
        if (blockDTO.data?.display == ReferenceType.Image) {
            // 如果 OSS 名称和链接都为空，则跳过
            when {
                // An image file with either an OSS name or a link gets the image hash as its type;
                // when both are empty it falls through to the block type value.
                !blockDTO.data?.ossName.isNullOrEmpty() -> return ReferenceType.Image.hash.toInt()
                !blockDTO.data?.link.isNullOrEmpty() -> return ReferenceType.Image.hash.toInt()
            }
        }
    }
    // A block with no type yields 0.
    return blockDTO.type?.value?.toInt() ?: 0
}

//填充文件或是图片描述
fun addCaptionItem(
    blockDTO: BlockDTO,
    changeList: MutableList<DynamicVO.ChangeItemVO>,
    editType: PageActivityEditType,
) {
    val type = blockDTO.type?.value ?: return
    val hasCaption = blockTypeSupportCaptionMap.containsKey(type)
    //文件/图片 caption
    val caption = StringDiffUtils.segmentToString(blockDTO.data?.caption)
    // Both conditions are required, so an empty caption adds nothing.
    if (hasCaption && caption.isNotEmpty()) {
        changeList.add(
            DynamicVO.ChangeItemVO().apply {
                changedText = caption
                itemType = 30000
                this.editType = editType
            })
    }
}
