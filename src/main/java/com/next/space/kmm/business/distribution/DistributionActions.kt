/*
 * Builds distribution text and totals from FlowusApi calls and turns any exception into a logged
 * fallback instead of throwing it. The user-center text first checks the alliance status. Only
 * when the status is SIGNED does it fetch the wallet to show the withdrawable amount, while
 * launchTotalGain fetches the wallet alone.
 */
package com.next.space.kmm.business.distribution

import android.util.Log
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.kmm.base.formatDecimal
import com.next.space.kmm.common.getPlatformString
import com.next.space.kmm.entity.DistributionStatus
import com.next.space.kmm.entity.DistributionWalletInfo
import com.next.space.kmm.net.FlowusApi
import dev.icerock.moko.resources.format
import next.space.kmm.resource.SharedRes

object DistributionActions {
    /**
     * Being a getter, it resolves the platform string again on each access.
     */
    val defaultSignString
        get() = SharedRes.strings.distribution_sign_default.getPlatformString()

    suspend fun launchUserCenterStateString(): String {
        // A failed status call counts as not signed, so the default sign text is shown.
        val signed = try {
            FlowusApi.Distribution.getDistributionAllianceStatus() == DistributionStatus.SIGNED
        } catch (e: Exception) {
            // apply logs the error and still yields false as the value of the catch branch.
            false.apply {
                enqueueLog(LogLevel.E, "KmmLog", "launchUserCenterStateString error!, Error:" + Log.getStackTraceString(e))
            }
        }
        return if(signed.not()) defaultSignString else
            ( try {
                FlowusApi.Distribution.getTotalDistributionInWallet()
            } catch (e: Exception) {
                // A failed wallet call yields null here, so a signed user sees the withdraw text
                // with an amount of 0.
                null.apply {
                    enqueueLog(LogLevel.E, "KmmLog", "launchUserCenterStateString error!, Error:" + Log.getStackTraceString(e))
                }
            }).let { info: DistributionWalletInfo? ->
                getPlatformString(SharedRes.strings.distribution_withdraw.format((info?.canWithdrawAmount ?: 0).formatDecimal(2)))
            }
    }

    suspend fun launchTotalGain(): Double{
        // Both a failed call and a missing totalAmount give 0.0.
        return (try {
            FlowusApi.Distribution.getTotalDistributionInWallet()
        } catch (e: Exception) {
            enqueueLog(LogLevel.E, "KmmLog", "launchTotalGain error!, Error:" + Log.getStackTraceString(e))
            null
        })?.totalAmount?: 0.0
    }
}
