package com.next.space.cflow.user.api

import com.zenrorel.arch.service.SpServiceDelegate
import com.zenrorel.arch.service.bindLong
import kotlin.math.abs

/**
 * Keeps the offset between server and device clocks in SharedPreferences, so it survives restarts.
 */
object ServerTimeConfig : SpServiceDelegate() {
    private var serverTimeDiffer: Long by bindLong(default = 0L)

    /**
     * Device time shifted by the stored offset; with no correction yet the offset is 0.
     */
    fun currentTimeMillis() =
        System.currentTimeMillis() + serverTimeDiffer

    fun rectifyTime(serviceTime: Long) {
        val localServiceTimeDiffer = serviceTime - System.currentTimeMillis()
        // Drifts of one minute or less are ignored, and any stored offset is cleared. E.g. a server
        // 90,000 ms ahead stores 90,000, while 30,000 ms ahead stores 0.
        if (abs(localServiceTimeDiffer) > 60*1000) {
            serverTimeDiffer = localServiceTimeDiffer
        } else {
            serverTimeDiffer = 0L
        }
    }

}
