package com.next.space.block.model.page

import com.next.space.block.model.UserDTO
import java.io.Serializable

/**
 * 页面的一个订阅者
 */
class UserSubscriptionRoleDTO : Serializable {
    var userId: String? = null

    /**
     * 在空间中的身份："member" 成员，"guest" 外部协作者
     */
    var role: String? = null

    /**
     * 订阅者的用户信息，由 recordMap.users 补上
     */
    var userDTO: UserDTO? = null
}
