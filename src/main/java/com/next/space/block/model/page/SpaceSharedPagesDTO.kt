package com.next.space.block.model.page

import com.next.space.block.model.RecordInfoDTO
import java.io.Serializable

/**
 * 空间中公开分享的页面
 */
class SpaceSharedPagesDTO : Serializable {
    /**
     * 分享的页面 id
     */
    var pages: List<String>? = null

    /**
     * 页面数据
     */
    var recordMap: RecordInfoDTO? = null

    /**
     * 每个页面的订阅人数（页面 id -> 人数）
     */
    var subscribedNum: Map<String, Long>? = null
}
