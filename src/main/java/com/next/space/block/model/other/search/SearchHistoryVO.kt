package com.next.space.block.model.other.search

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.UserDTO

/**
 * 展示用的搜索历史：历史记录本身，加上筛选条件中的页面和创建人
 */
class SearchHistoryVO {
    var entity: SearchHistoryPO? = null

    /**
     * 筛选的所在页面，顺序同 entity.filters.ancestors
     */
    var ancestors: List<BlockDTO>? = null

    /**
     * 筛选的创建人
     */
    var createdBy: MutableList<UserDTO>? = null
}
