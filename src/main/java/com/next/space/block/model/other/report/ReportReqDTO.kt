package com.next.space.block.model.other.report

import java.io.Serializable

/**
 * 行为上报请求
 */
class ReportReqDTO : Serializable {
    /**
     * 上报主题
     */
    var topic: ReportTopic? = null

    /**
     * 上报内容
     */
    var business: ReportBusinessDTO? = null
}
