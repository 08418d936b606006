package com.next.space.block.model.space

import java.io.Serializable

/**
 * 空间的存储容量（字节）
 */
data class WorkspaceCapacity(
    /**
     * 已用
     */
    var currentCapacity: Long? = null,
    /**
     * 上限（= 基础 + 赠送 + 购买）
     */
    var maxCapacity: Long? = null,
    /**
     * 套餐自带的容量
     */
    var baseCapacity: Long? = null,
    /**
     * 赠送的容量
     */
    var giveCapacity: Long? = null,
    /**
     * 购买的容量
     */
    var buyCapacity: Long? = null,
    /**
     * 单个文件大小上限
     */
    var singleFileMaxSize: Long? = null,
    /**
     * 是否新手空间
     */
    var isNovice: Boolean? = null,
    /**
     * 多维表（collection view）里单个文件大小上限
     */
    var collectionViewSingleFileMaxSize: Long? = null,
    /**
     * 购买的容量是否自动续费
     */
    var autoRenewal: Boolean? = null,
) : Serializable {

    /**
     * 剩余容量，已满时为 0
     */
    val remainingCapacity: Long
        get() = ((maxCapacity ?: 0L) - (currentCapacity ?: 0L)).coerceAtLeast(0L)
}
