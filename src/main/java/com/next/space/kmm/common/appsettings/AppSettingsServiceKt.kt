@file:JvmName("AppSettingsServiceKt")

package com.next.space.kmm.common.appsettings

/**
 * 将 AppSettings 按指定 pageName 分页封装
 */
fun AppSettings.withPage(pageName: String): AppSettings = AppSettingsPage(this, pageName)

/**
 * 创建指定 name 的 AppSettings
 */
fun createAppSettings(name: String? = null): AppSettings = SettingDelegate(createPlatformSettings(name))
