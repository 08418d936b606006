package com.next.space.block.model.page

import com.next.space.block.model.BlockDTO

/**
 * 空间公开分享列表中的一项（展示用）
 */
class SpaceSharedPagesVO(
    /**
     * 分享的页面
     */
    var pageBlock: BlockDTO? = null,
    /**
     * 分享时间（已格式化）
     */
    var createdAt: String? = null,
    /**
     * 订阅人数
     */
    var subscribedNum: Long = 0L,
)
