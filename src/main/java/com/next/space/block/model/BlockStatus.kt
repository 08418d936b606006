/*
 * Defines block states with Long codes. Gson writes each state as its SerializedName text, which
 * equals the code. A lazily built table maps a code back to its constant.
 */
package com.next.space.block.model

import com.google.gson.annotations.SerializedName
import com.zenrorel.arch.json.datastructure.LongEnum
import com.zenrorel.speed.collections.LongHashMap
import com.zenrorel.speed.collections.longMapOfExpectedSize
import java.io.Serializable

/**
 * 块状态
 */
enum class BlockStatus constructor(override val value: Long) : LongEnum, Serializable {
    /**
     * 正常
     */
    @SerializedName("1")
    NORMAL(1),

    /**
     * 已删除
     */
    @SerializedName("-1")
    DELETED(-1),

    /**
     * 彻底删除
     */
    @SerializedName("-2")
    DELETED_THOROUGH(-2);

    companion object {
        /**
         * value -> BlockStatus
         */
        val cacheEnums: LongHashMap<BlockStatus> by lazy {
            val statuses = BlockStatus.values()
            // Built once, on first access. It is sized for the three constants, and each put keys
            // a constant by its value, so code -2 maps to DELETED_THOROUGH.
            val map: LongHashMap<BlockStatus> = longMapOfExpectedSize(statuses.size)
            statuses.forEach { map.put(it.value, it) }
            return@lazy map
        }
    }

}
