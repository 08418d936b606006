/*
 * Sends advertising attribution events keyed by the device OAID, which is stored in UserSpService.
 * active obtains the IDs once through MdidSdkHelper and stores them. retention, register and pay
 * later reuse the stored OAID, and every request is fire-and-forget through subscribe().
 */
package com.next.space.cflow.user.repo

import android.content.Context
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IdSupplier
import com.next.space.cflow.arch.utils.ConvType
import com.next.space.cflow.arch.utils.UserSpService
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.utils.RomUtils
import io.reactivex.rxjava3.core.Observable

object AttributionAll {
    fun active(context: Context) {
        // The ID lookup runs only while no OAID is stored and the RomUtils check returns false.
        if (UserSpService.oaid.isEmpty() && !RomUtils.isHuawei()) {
            MdidSdkHelper.InitSdk(context, true) { _canGetOaid: Boolean, supplier: IdSupplier? ->
                UserProvider.instance.advertisementActivate(supplier?.oaid ?: "", if (supplier?.vaid.isNullOrEmpty()) null else supplier?.vaid, if (supplier?.aaid.isNullOrEmpty()) null else supplier?.aaid).subscribe()
                UserProvider.instance.xiaomiLog(supplier?.oaid ?: "", ConvType.APP_ACTIVE).subscribe()
                // When the supplier is null the stored OAID stays empty, so a later active call
                // runs the lookup again.
                UserSpService.oaid = supplier?.oaid ?: ""
                UserSpService.vaid = supplier?.vaid ?: ""
                UserSpService.aaid = supplier?.aaid ?: ""
                UserProvider.instance.oppoLog(supplier?.aaid ?: "", 1).subscribe()
            }
        }
    }

    fun retention() {
        val oaid = UserSpService.oaid
        // Skips every retention event when no OAID has been stored.
        if (oaid.isEmpty()) return
        UserProvider.instance.advertisementActivate(oaid).subscribe()
        // The two vendor logs run only when isLogin emits true; zip waits for both before it
        // completes.
        UserProvider.instance.isLogin().filter { it }.flatMap {
            Observable.zip(
                UserProvider.instance.oppoLog(oaid, 4),
                UserProvider.instance.xiaomiLog(oaid, ConvType.APP_RETENTION)
            ) { t1, t2 -> t1 to t2 }
        }.subscribe()
    }

    fun register(userId: String) {
        // Unlike retention, register and pay send their events even when the stored OAID is empty.
        val oaid = UserSpService.oaid
        UserRepository.advertisementRegister(oaid, userId).subscribe()
        UserProvider.instance.xiaomiLog(oaid, ConvType.APP_REGISTER).subscribe()
        UserProvider.instance.oppoLog(oaid, 2).subscribe()
    }

    fun pay(orderId: String) {
        val oaid = UserSpService.oaid
        // The paid event waits for the logged-in user ID, while the two vendor logs are sent at
        // once.
        UserProvider.instance.getLoginUserId().flatMap { userId ->
            UserRepository.advertisementPaid(oaid, userId, orderId)
        }.subscribe()
        UserProvider.instance.xiaomiLog(oaid, ConvType.APP_PAY).subscribe()
        UserProvider.instance.oppoLog(oaid, 7).subscribe()
    }
}
