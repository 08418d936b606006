package com.next.space.block.model.page

import com.next.space.block.model.RecordInfoDTO
import java.io.Serializable

/**
 * 页面的订阅者列表
 */
class PageSubscriptionUserDTO : Serializable {
    var results: List<UserSubscriptionRoleDTO>? = null
    var recordMap: RecordInfoDTO? = null
}
