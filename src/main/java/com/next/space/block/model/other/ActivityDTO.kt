package com.next.space.block.model.other

import java.io.Serializable

/**
 * 运营活动（如邀请好友）的展示内容
 */
class ActivityDTO : Serializable {
    var uuid: String? = null

    /**
     * 活动名称
     */
    var name: String? = null

    /**
     * 主文案，依次为主标题、副标题
     */
    var contentList: List<String>? = null

    /**
     * 海报图片地址
     */
    var coverList: List<String>? = null

    /**
     * 活动规则（问答）
     */
    var ruleList: List<ActivityRuleDTO>? = null

    /**
     * 一条规则：问题和若干条回答
     */
    class ActivityRuleDTO : Serializable {
        var title: String? = null
        var content: List<String>? = null
    }
}
