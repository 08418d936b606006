package com.next.space.block.model.page

import com.next.space.block.model.CommentDTO
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionViewDTO
import java.io.Serializable

/**
 * 页面动态中的一条编辑
 */
class PageActivityEditDTO : Serializable {
    /**
     * 编辑类型
     */
    var type: PageActivityEditType? = null

    var spaceId: String? = null

    /**
     * 编辑人
     */
    var authors: List<String>? = null

    /**
     * 编辑时间
     */
    var timestamp: Long? = null

    /**
     * 块的快照
     */
    var blockData: BlockDataSnapshotDTO? = null

    /**
     * 评论的快照（评论类编辑）
     */
    var commentData: PageActivitySnapshot<CommentDTO>? = null

    /**
     * 评论所在的讨论 id
     */
    var discussionId: String? = null

    /**
     * 权限的快照（权限类编辑）
     */
    var permissionData: PageActivitySnapshot<PermissionDTO>? = null

    /**
     * 编辑时多维表的属性定义
     */
    var blockSchema: Map<String, CollectionSchemaDTO>? = null

    /**
     * 多维表视图的快照（视图类编辑）
     */
    var collectionViewData: PageActivitySnapshot<CollectionViewDTO>? = null

    /**
     * 编辑的多维表属性（属性类编辑）
     */
    var collectionPropertyData: CollectionSchemaDTO? = null
}
