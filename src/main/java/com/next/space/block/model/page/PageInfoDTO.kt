package com.next.space.block.model.page

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 页面的统计信息
 */
class PageInfoDTO : Serializable {
    /**
     * 总浏览次数
     */
    var totalViewNum: Long = 0L

    /**
     * 浏览人数
     */
    var userViewNum: Long = 0L

    /**
     * 被复制次数
     */
    var copyNum: Long = 0L

    /**
     * 当前订阅人数
     */
    var currentSubscribedNum: Long = 0L

    /**
     * 累计订阅人数
     */
    var totalSubscribedNum: Long = 0L

    /**
     * 是否开启订阅
     */
    var subscribeStatus: Boolean = false

    /**
     * 是否允许搜索引擎收录
     */
    @SerializedName("SEOStatus")
    var SEOStatus: Boolean = false

    /**
     * 历史版本数
     */
    var historyNum: Int = 0
}
