package com.next.space.cflow.arch.utils

/**
 * Conversion events reported to the Xiaomi ad platform. The sign and encrypt keys come with an
 * advertiser account; this build has none, so they are empty.
 */
enum class ConvType(val value: String, val signKey: String, val encryptKey: String) {
    APP_ACTIVE("APP_ACTIVE", "", ""),
    APP_REGISTER("APP_REGISTER", "", ""),
    APP_RETENTION("APP_RETENTION", "", ""),
    APP_PAY("APP_PAY", "", ""),
}
