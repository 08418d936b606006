package com.next.space.cflow.block.model

import com.next.space.cflow.editor.bean.MixRecordInfo

/**
 * 混合记录
 * @param pages 共享的页面id列表
 * @param recordMap 混合记录信息
 */
data class SharedPagesMixRecords(
    val pages:List<String?>?=null,
    val recordMap: MixRecordInfo?=null
)
