package com.next.space.cflow.arch.font.entity

import com.next.space.block.model.PageLayoutEnum

/**
 * 页面样式的设计
 */
class StyleEntity {
    /**
     * 样式名称
     */
    var styleName:String?=null

    /**
     * 样式左侧图标资源
     */
    var leftDrawable:Int?=null

    /**
     * 是否为pro功能
     */
    var isPro:Boolean=false

    /**
     * 布局类型
     */
    var layoutType: PageLayoutEnum? = null
}
