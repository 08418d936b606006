/*
 * Lists the display modes; each constant's value holds the same lowercase string that its
 * SerializedName annotation gives Gson.
 */
package com.next.space.block.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

enum class ViewMode(val value: String) : Serializable {
    @SerializedName("normal")
    NORMAL("normal"),//普通模式，列表形式
    @SerializedName("card")
    CARD("card"),//卡片模式
    @SerializedName("preview")
    PREVIEW("preview"),//预览首行内容模式
}
