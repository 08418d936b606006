package com.next.space.block.request

import java.io.Serializable

/**
 * 按表拉取记录的请求：table 中的 ids，只取版本高于 version 的记录
 */
data class SingleTableReq(
    val ids: List<String>,
    val table: ServerTable,
    val version: Long = 0L,
) : Serializable
