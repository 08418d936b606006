package com.next.space.block.model

import com.next.space.block.model.table.CollectionViewDTO
import java.io.Serializable

/**
 * 一个页面的完整数据：页面下的所有块、多维表视图、讨论和评论
 */
class DocInfoDTO : Serializable {
    /**
     * 块 id -> 块
     */
    var blocks: LinkedHashMap<String, BlockDTO> = LinkedHashMap()

    /**
     * 视图 id -> 多维表视图
     */
    var collectionViews: LinkedHashMap<String, CollectionViewDTO>? = null

    /**
     * 讨论 id -> 讨论
     */
    var discussions: LinkedHashMap<String, DiscussionDTO>? = null

    /**
     * 评论 id -> 评论
     */
    var comments: LinkedHashMap<String, CommentDTO>? = null

    /**
     * 页面封面预览用的图片块：图片块 id -> 块
     */
    var imageBlocks: LinkedHashMap<String, BlockDTO>? = null

    /**
     * 页面 id -> 作为其预览图的图片块 id
     */
    var blockToImage: Map<String, String>? = null
}
