/*
 * Billing periods, each with a display label and its length in months.
 */
package com.next.space.kmmui.pay

import dev.icerock.moko.resources.StringResource
import next.space.kmm.resource.SharedRes

enum class PayTime(val showName: StringResource, val monthNum: Int) {
    Year(SharedRes.strings.pagepay_1697810432175_15, 12),
    Month(SharedRes.strings.pagepay_1697810432175_16, 1)
}
