package com.next.space.block.model.page

import java.io.Serializable

/**
 * 页面动态列表中的一项，指向 recordMap.activities 中的动态
 */
class PageActivityHistoryDTO : Serializable {
    var activityId: String? = null
}
