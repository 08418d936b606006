package com.next.space.block.model.other

import com.next.space.block.model.RecordInfoDTO
import java.io.Serializable

/**
 * 用户订阅的页面
 */
class SubscriptionPage : Serializable {
    /**
     * 订阅的页面 id，按订阅顺序
     */
    var results: List<String>? = null

    /**
     * 页面数据
     */
    var recordMap: RecordInfoDTO? = null
}
