package com.next.space.block.model.other

import com.next.space.block.model.RecordInfoDTO
import java.io.Serializable

/**
 * 分享给当前用户的页面
 */
class UserSharedPagesDTO : Serializable {
    /**
     * 页面 id
     */
    var pages: List<String>? = null

    /**
     * 页面数据
     */
    var recordMap: RecordInfoDTO? = null
}
