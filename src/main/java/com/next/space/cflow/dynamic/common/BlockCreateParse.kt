/*
 * Turns a block-creation edit into display entries appended to changeList, picking the path by the
 * block's type. For a table row, each column value with a non-empty title becomes its own entry,
 * with its text coloured over its whole length. A page, folder or collection block is looked up in
 * recordMap. It yields at most one entry and no caption call. Reference, embed/bookmark and other
 * blocks with no ref id, link or title only go to addCaptionItem. All other blocks get a text
 * entry from their segments, then addCaptionItem.
 */
package com.next.space.cflow.dynamic.common

import android.project.com.editor_provider.model.toTitle
import android.text.Spannable
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan

import com.next.space.block.model.BlockType
import com.next.space.block.model.RecordInfoDTO
import com.next.space.block.model.page.PageActivityEditDTO
import com.next.space.block.model.page.PageActivityEditType
import com.next.space.cflow.dynamic.model.DynamicVO
import com.next.space.cflow.editor.utils.StringDiffUtils

/**
 * 解析 块创建 类型
 */
object BlockCreateParse : DynamicEditParse {

    override fun parse(
        editDTO: PageActivityEditDTO,
        changeList: MutableList<DynamicVO.ChangeItemVO>,
        recordMap: RecordInfoDTO?
    ) {
        // When blockData, current or blockValue is null, nothing is appended.
        editDTO.blockData?.current?.blockValue?.let { hostBlock ->
            if (hostBlock.type == BlockType.TABLE_ROW) {// 解析表格 新加的行
                // Each property is checked on its own, so a row with three properties where one
                // title is empty adds two entries, both sharing the same blockData.
                hostBlock.data?.collectionProperties?.forEach { (_, segments) ->
                    if (segments.toTitle().isNotEmpty()) {
                        changeList.add(DynamicVO.ChangeItemVO().apply {
                            this.blockData = editDTO.blockData
                            this.changedText = StringDiffUtils.segmentToString(segments).apply {
                                // Colouring is applied only when segmentToString returns a
                                // Spannable; any other CharSequence is kept unstyled.
                                if (this is Spannable) {
                                    setSpan(
                                        ForegroundColorSpan(StringDiffUtils.textColor10),
                                        0, this.length,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                    setSpan(
                                        BackgroundColorSpan(StringDiffUtils.backgroundColor10),
                                        0, this.length,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                }
                            }
                            this.itemType = getItemType(hostBlock)
                            this.editType = PageActivityEditType.BLOCK_CREATED
                        })
                    }
                }
            } else {
                // Only the container branch and the early returns skip the shared text entry
                // below; the other branches fall through to it.
                when (hostBlock.type) {
                    // The block is looked up by uuid, using an empty key when the uuid is null. If
                    // recordMap, its blocks or the match is missing, nothing is appended.
                    BlockType.Page,
                    BlockType.Folder,
                    BlockType.COLLECTION_VIEW_PAGE,
                    BlockType.COLLECTION_VIEW -> {
                        // 容器块 从 recordMap 中取完整的块数据
                        recordMap?.blocks?.get(hostBlock.uuid ?: "")?.let {
                            changeList.add(DynamicVO.ChangeItemVO().apply {
                                // This overwrites the blockValue inside the caller's editDTO with
                                // the record-map block before it is shared. The entry's blockData
                                // then carries the full block, and the input object is changed.
                                editDTO.blockData?.current?.blockValue = it
                                this.blockData = editDTO.blockData
                                this.changedText =
                                    StringDiffUtils.segmentToString(it.data?.segments)
                                this.itemType = getItemType(it)
                                this.editType = PageActivityEditType.BLOCK_CREATED
                            })
                        }
                        // This return skips both the shared text entry and the caption call for
                        // container blocks.
                        return
                    }
                    BlockType.Ref,
                    BlockType.REFERENCE_COLLECTION,
                    BlockType.REFERENCE_COLLECTION_PAGE,
                    BlockType.SYNC_REFERENCE -> { // 引用块 没有引用 id 时只添加说明
                        // A null or empty ref uuid leads only to the caption call. With an id, the
                        // code falls through to the text entry and caption below.
                        hostBlock.data?.ref?.uuid.apply {
                            if (isNullOrEmpty()) {
                                addCaptionItem(
                                    hostBlock,
                                    changeList,
                                    PageActivityEditType.BLOCK_CREATED
                                )
                                return
                            }
                        }
                    }
                    // There is no check here, so a sync container always reaches the text entry
                    // and caption call.
                    BlockType.SYNC_CONTAINER -> { // 按普通块处理

                    }
                    BlockType.EMBED,
                    BlockType.BOOKMARK -> {
                        // A null or empty link leads only to the caption call and returns.
                        hostBlock.data?.link.apply {
                            if (isNullOrEmpty()) {
                                addCaptionItem(
                                    hostBlock,
                                    changeList,
                                    PageActivityEditType.BLOCK_CREATED
                                )
                                return
                            }
                        }
                    }
                    else -> {
                        // For every type not listed above, a null or empty title means only the
                        // caption call is made.
                        hostBlock.title.apply {
                            if (isNullOrEmpty()) {
                                addCaptionItem(
                                    hostBlock,
                                    changeList,
                                    PageActivityEditType.BLOCK_CREATED
                                )
                                return
                            }
                        }
                    }
                }
                // Reached by references with an id, embeds or bookmarks with a link, sync
                // containers and titled blocks. The text comes from the block's segments, not its
                // title.
                changeList.add(DynamicVO.ChangeItemVO().apply {
                    this.blockData = editDTO.blockData
                    this.changedText = StringDiffUtils.segmentToString(hostBlock.data?.segments)
                    this.itemType = getItemType(hostBlock)
                    this.editType = PageActivityEditType.BLOCK_CREATED
                })
                // The caption call follows the text entry, so anything it appends comes after that
                // entry in changeList.
                addCaptionItem(hostBlock, changeList, PageActivityEditType.BLOCK_CREATED)
            }
        }
    }
}
