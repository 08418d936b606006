package com.next.space.kmm.common.appsettings

import kotlin.properties.ReadWriteProperty

/**
 * 以属性委托的方式读写 Boolean 设置。key 为空时用属性名；keySuffix 不为空时 key 后接 "_后缀"
 * （例如 keySuffixUserId 让每个用户各存一份）
 */
fun AppSettings.boolean(
    key: String? = null,
    defaultValue: Boolean,
    keySuffix: (() -> String)? = null,
): ReadWriteProperty<Any?, Boolean> = BooleanDelegate(this, key, defaultValue, keySuffix)
