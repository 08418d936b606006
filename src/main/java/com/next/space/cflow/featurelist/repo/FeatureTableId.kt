package com.next.space.cflow.featurelist.repo

/**
 * Groups the table id with the property ids used to read each column of a feature row.
 */
internal class FeatureTableId(
    // 表Id
    val id: String,
    // 版本
    val version: String,
    // 描述1
    val description1: String,
    // 附件1
    val attachment1: String,
    // 描述2
    val description2: String,
    // 附件2
    val attachment2: String,
    // 描述3
    val description3: String,
    // 附件3
    val attachment3: String,
    // 评论
    val comment: String,
    // 客户端
    val client: String,
    // 已发布
    val released: String
)
