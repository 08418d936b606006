package com.next.space.block.model.page

import com.next.space.block.model.RecordInfoDTO
import java.io.Serializable

/**
 * 页面动态的一页
 */
class PageActivityResultDTO : Serializable {
    var list: MutableList<PageActivityHistoryDTO>? = null

    /**
     * 动态、块、用户等数据
     */
    var recordMap: RecordInfoDTO? = null

    /**
     * 是否还有更多
     */
    var more: Boolean? = null
}
