/*
 * Serializable enum of order package kinds. Each constant is read and written as its @SerialName
 * string rather than its Kotlin name, so serialized data carries those lowerCamel strings.
 */
package com.next.space.kmm.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class OrderPackageType {
    // 购买个人版升级
    @SerialName("personalUpgrade")
    PersonalUpgrade,

    //变更团队版
    @SerialName("upgradeTeam")
    UpgradeTeam,

    //升级团队人数
    @SerialName("renewTeamPeople")
    RenewTeamPeople,

    //团队版续期
    @SerialName("renewTeamTime")
    RenewTeamTime,

    // AI次数升级
    @SerialName("aiUsage")
    AiUsage
}
