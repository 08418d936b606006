/*
 * Decides whether a block's text lives in its caption or in its segments, and whether a block type
 * carries a caption. Calls on BlockDTO pass the block's own type to the BlockDataDTO functions.
 * Those choose caption or segments by membership in the caption type list. isCaptionType instead
 * looks in the value-keyed map, whose entries also include Chart.
 */
package com.next.space.cflow.editor.ui.common

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.SegmentDTO
import com.zenrorel.arch.json.datastructure.ListOrEmpty
import com.zenrorel.speed.collections.LongHashMap
import com.zenrorel.speed.collections.longMapOfExpectedSize

/**
 * 支持caption的块类型
 */
@Deprecated("\u7528blockTypeSupportCaptionMap")
val blockTypeSupportCaption: List<BlockType> = listOf(
    BlockType.FILE,
    BlockType.EXTERNAL_FILE,
    BlockType.BOOKMARK,
    BlockType.CODE,
    BlockType.EMBED,
)

val blockTypeSupportCaptionMap: LongHashMap<BlockType> =
    longMapOfExpectedSize<BlockType>(16).apply {
        put(BlockType.FILE.value, BlockType.FILE)
        put(BlockType.EXTERNAL_FILE.value, BlockType.EXTERNAL_FILE)
        put(BlockType.EXTERNAL_FILE.value, BlockType.EXTERNAL_FILE)
        put(BlockType.BOOKMARK.value, BlockType.BOOKMARK)
        put(BlockType.CODE.value, BlockType.CODE)
        put(BlockType.EMBED.value, BlockType.EMBED)
        put(BlockType.Chart.value, BlockType.Chart)
    }

/**
 * 凡是有caption的blockType,统一使用此扩展
 */
fun BlockType?.isCaptionType() = this?.let { blockTypeSupportCaptionMap.containsKey(it.value) } ?: false

/**
 * 凡是调用blockDTO设置text,统一使用此扩展
 * 文字在caption/segments上的规则不一致,统一入口在这,算法只需要指定确定的入口使用即可
 */
fun BlockDTO.generalSetText(segments: List<SegmentDTO>?) {
    // When data is null, nothing is written.
    data?.generalSetText(type, segments)
}
/**
 * 凡是调用blockDTO获取text,统一使用此扩展
 * 文字在caption/segments上的规则不一致,统一入口在这,算法只需要指定确定的入口使用即可
 */
fun BlockDTO.generalGetText() = data?.generalGetText(type)

/**
 * 凡是调用blockDTO设置text,统一使用此扩展
 * 文字在caption/segments上的规则不一致,统一入口在这,算法只需要指定确定的入口使用即可
 */
fun BlockDataDTO.generalSetText(blockType: BlockType?, segments: List<SegmentDTO>?) {
    // Caption types overwrite caption directly, even with null. Other types wrap non-null input as
    // ListOrEmpty, while null empties the existing segments in place rather than nulling the
    // field.
    if(blockType in blockTypeSupportCaption){
        caption = segments
    }else {
        if(segments != null) {
            this.segments = segments.toListOrEmpty()
        }else{
            this.segments?.clear()
        }
    }
}

/**
 * 凡是调用blockDTO获取text,统一使用此扩展
 * 文字在caption/segments上的规则不一致,统一入口在这,算法只需要指定确定的入口使用即可
 */
fun BlockDataDTO.generalGetText(blockType: BlockType?) : List<SegmentDTO>?{
    // Uses the list, not the map, so Chart text is read from segments here.
    return if(blockType in blockTypeSupportCaption){
        caption
    }else{
        segments
    }
}

/**
 * Null stays null, and an existing ListOrEmpty is returned as is instead of being wrapped twice.
 */
fun <T> List<T>?.toListOrEmpty(): ListOrEmpty<T>? {
    if(this == null) return null
    return if (this is ListOrEmpty) {
        this
    } else {
        ListOrEmpty(this)
    }
}
