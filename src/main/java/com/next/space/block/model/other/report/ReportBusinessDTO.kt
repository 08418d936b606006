package com.next.space.block.model.other.report

import java.io.Serializable

/**
 * 上报内容
 */
class ReportBusinessDTO : Serializable {
    /**
     * 事件类型
     */
    var type: ReportType? = null

    /**
     * 所在空间
     */
    var spaceId: String? = null

    /**
     * 从哪里变为活跃
     */
    var activeFrom: String? = null

    /**
     * 启动来源
     */
    var startSource: String? = null
}
