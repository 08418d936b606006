package com.next.space.kmm.common

import dev.icerock.moko.resources.StringResource
import dev.icerock.moko.resources.desc.desc

/**
 * 平台相关的String
 */
val StringResource.platformString: String get() = desc().platformString
