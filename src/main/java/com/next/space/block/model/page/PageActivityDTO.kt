package com.next.space.block.model.page

import java.io.Serializable

/**
 * 一条页面动态：一段时间内同一页面的一组编辑（本地库实体，见 PageActivityDTO_）
 */
class PageActivityDTO : Serializable {
    /**
     * 本地库 id
     */
    var id: Long = 0L

    var uuid: String? = null
    var spaceId: String? = null

    /**
     * 所在页面
     */
    var parentId: String? = null

    /**
     * 动态类型
     */
    var type: PageActivityType? = null
    var version: Long? = null

    /**
     * 这组编辑的起止时间
     */
    var startTime: Long? = null
    var endTime: Long? = null
    var createdAt: Long? = null
    var updatedAt: Long? = null

    /**
     * 编辑列表
     */
    var edits: List<PageActivityEditDTO>? = null

    /**
     * 多维表相关的动态：表、属性、视图 id
     */
    var collectionId: String? = null
    var collectionPropertyId: String? = null
    var collectionViewId: String? = null
}
