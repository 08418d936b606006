/*
 * Two upgrade kinds, Space and AI, each with a localized display name.
 */
package com.next.space.kmmui.pay

import dev.icerock.moko.resources.StringResource
import next.space.kmm.resource.SharedRes

enum class UpgradeType(val showName: StringResource) {
    Space(SharedRes.strings.pagepay_1697810432175_13), AI(SharedRes.strings.pagepay_1697810432175_14)
}
