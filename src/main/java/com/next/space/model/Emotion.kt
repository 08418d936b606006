/*
 * A data class for an emotion entry. Equality and hashing cover every constructor field except
 * iconRes.
 */
package com.next.space.model

data class Emotion(
    var id: Long = 0,//数据库自增加的id
    var type: Int,
    var group_name: String,
    /**
     * group_name太长,做个短名字
     */
    var shortName: String?,
    val data_keyword: String = "",
    val emoji_font: String? = "",
    val emoji_name: String = "",
    var nextIsTitle: Boolean = false,
    var iconRes: Map<String, Int>? = null
) {
    // iconRes is not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Emotion
        // Each field is compared in the same order that hashCode mixes them.
        if (id != other.id) return false
        if (type != other.type) return false
        if (group_name != other.group_name) return false
        if (shortName != other.shortName) return false
        if (data_keyword != other.data_keyword) return false
        if (emoji_font != other.emoji_font) return false
        if (emoji_name != other.emoji_name) return false
        return nextIsTitle == other.nextIsTitle
    }

    override fun hashCode(): Int {
        // Each field is folded in with the multiplier 31, and nullable fields add 0 when null;
        // this keeps equal objects hashing alike even when their iconRes maps differ.
        var result = id.hashCode()
        result = 31 * result + type
        result = 31 * result + group_name.hashCode()
        result = 31 * result + (shortName?.hashCode() ?: 0)
        result = 31 * result + data_keyword.hashCode()
        result = 31 * result + (emoji_font?.hashCode() ?: 0)
        result = 31 * result + emoji_name.hashCode()
        result = 31 * result + nextIsTitle.hashCode()
        return result
    }
}
