package com.next.space.kmm.common.appsettings

import com.russhwolf.settings.Settings
import com.russhwolf.settings.SharedPreferencesSettings
import com.zenrorel.application.applicationContext

/**
 * Android 平台基于 SharedPreferences 的实现，name 为空时使用 "default"
 */
fun createPlatformSettings(
    name: String?
): Settings =
    SharedPreferencesSettings.Factory(applicationContext).create(
       "flowus_kmm_settings_${(name ?: "").ifEmpty { "default" }}"
    )
