/*
 * Decides whether a config's server-upgrade notice should be shown at the current time.
 */
package com.next.space.cflow.user.repo

import com.next.space.cflow.user.provider.model.AppConfigDTO

/**
 * 应用“服务器升级”提示的展示时机：
 * - 仅当当前时间落在 startTime 与 finishTime 所定义的闭区间内才返回配置；
 * - 若开始时间不早于结束时间等非法情况，或已超出公告时段，一律返回 null（不展示）。
 */
fun AppConfigDTO?.getValidServerUpgrade(): AppConfigDTO.ServerUpgrade? {
    val serverUpgrade = this?.app?.serverUpgrade ?: return null
    val now = System.currentTimeMillis()
    // Equal times count as invalid, so start = finish = 1000 returns null even at now = 1000.
    if (serverUpgrade.finishTime <= serverUpgrade.startTime) {
        return null
    }
    return if (now in serverUpgrade.startTime..serverUpgrade.finishTime) {
        serverUpgrade
    } else {
        null
    }
}
