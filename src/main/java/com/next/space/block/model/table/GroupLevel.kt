package com.next.space.block.model.table

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 分组粒度（日期按日/周/月/年/相对日期，文本按全文或首字母）
 */
enum class GroupLevel(val value: String) : Serializable {
    /**
     * 完全相同
     */
    @SerializedName("exact")
    EXACT("exact"),

    /**
     * 首字母
     */
    @SerializedName("alphabetPrefix")
    ALPHABET_PREFIX("alphabetPrefix"),

    /**
     * 相对日期
     */
    @SerializedName("relative")
    RELATIVE("relative"),

    /**
     * 天
     */
    @SerializedName("day")
    DAY("day"),

    /**
     * 周
     */
    @SerializedName("week")
    WEEK("week"),

    /**
     * 月
     */
    @SerializedName("month")
    MONTH("month"),

    /**
     * 年
     */
    @SerializedName("year")
    YEAR("year");

    companion object {
        /**
         * value -> GroupLevel
         */
        val cacheEnums: Map<String, GroupLevel> by lazy {
            values().associateBy { it.value }
        }
    }
}
