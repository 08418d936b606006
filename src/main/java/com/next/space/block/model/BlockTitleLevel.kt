/*
 * Defines heading levels H1 to H4 with Long codes 1 to 4; Gson writes each level as that number in
 * text.
 */
package com.next.space.block.model

import com.google.gson.annotations.SerializedName
import com.zenrorel.arch.json.datastructure.LongEnum
import java.io.Serializable

/**
 * 块标题等级
 */
enum class BlockTitleLevel(override val value: Long) : LongEnum, Serializable {
    @SerializedName("1") H1(1),
    @SerializedName("2") H2(2),
    @SerializedName("3") H3(3),
    @SerializedName("4") H4(4)
}
