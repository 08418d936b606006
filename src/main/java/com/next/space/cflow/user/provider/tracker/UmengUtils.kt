package com.next.space.cflow.user.provider.tracker

import org.json.JSONObject

/**
 * Event names of the account events reported through UmengUtils.
 */
object EVENT {
    //完善个人信息
    const val COMPLETE_PERFECT_INFO = "complete_perfect_info"

    //注销账号
    const val CANCELLATION_OF_ACCOUNT = "cancellation_of_account"
}

/**
 * Reports an event with its parameters given as alternating keys and values
 * ("reason1", r1, "reason2", r2). The events go to the app's data tracker, which sends nothing
 * until the user agreement has been accepted.
 */
object UmengUtils {
    fun onEventObject(event: String, vararg keyValues: Any?) {
        val param = JSONObject()
        // An odd count leaves the last key without a value, so it is dropped.
        var i = 0
        while (i + 1 < keyValues.size) {
            param.put(keyValues[i].toString(), keyValues[i + 1])
            i += 2
        }
        if (param.length() == 0) {
            DataTrackerUtils.trackEvent(event)
        } else {
            DataTrackerUtils.trackEvent(event, param)
        }
    }
}
