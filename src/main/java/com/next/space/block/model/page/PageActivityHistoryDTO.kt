package com.next.space.block.model.page

import java.io.Serializable

/**
 * 页面动态列表中的一项，指向 recordMap.activities 中的动态
 */
class PageActivityHistoryDTO : Serializable {
    var activityId: String? = null

    /**
     * 动态对应的页面历史版本 id 及其创建时间
     */
    var historyId: String? = null
    var historyCreatedAt: Long? = null
}
