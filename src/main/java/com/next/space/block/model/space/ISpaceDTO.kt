package com.next.space.block.model.space

import com.next.space.block.model.IconDTO
import com.next.space.block.model.PermissionGroupDTO

/**
 * 参考 space dto
 */
interface ISpaceDTO {

    /**
     * 空间域名标识
     */
    var domain: String?

    /**
     * 空间名称
     */
    var title: String?

    /**
     * 标准的icon 类型 emoji image 或link
     */
    var icon: IconDTO?

    /**
     * 空间的权限组节点数据
     */
    var permissionGroups:MutableList<PermissionGroupDTO>?

    /**
     * 自定义模板
     */
    var customTemplates: List<String>?

    /**
     * 用户备注
     */
    var userRemark: Map<String, String>?


    /**
     * 公共主页
     */
    var publicHomePage: String?


    /**
     * 是否展示广告
     */
    var isShowAd: Boolean?


    var planType: PlanType?
}
