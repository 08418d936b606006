package com.next.space.kmm.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * App Link 中 open 参数指向的功能页面；string 即链接里的写法，也是 NoteActivity 的 open_dialog 取值
 */
@Serializable
enum class AppOpenType(val string: String) {
    /**
     * 消息
     */
    @SerialName("messages")
    Messages("messages"),

    /**
     * 活动
     */
    @SerialName("activities")
    Activities("activities"),

    /**
     * 升级空间
     */
    @SerialName("upgrade")
    Upgrade("upgrade"),

    /**
     * 购买 AI
     */
    @SerialName("buy_ai")
    BuyAi("buy_ai"),

    /**
     * 新手教程
     */
    @SerialName("tutorial")
    Tutorial("tutorial"),
}
