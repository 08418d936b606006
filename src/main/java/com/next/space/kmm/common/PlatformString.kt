package com.next.space.kmm.common

import dev.icerock.moko.resources.StringResource
import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc

/**
 * 按当前平台语言取出字符串资源
 */
fun StringResource.getPlatformString(): String = desc().platformString

/**
 * 按当前平台语言取出（可带格式参数的）字符串
 */
fun getPlatformString(desc: StringDesc): String = desc.platformString
