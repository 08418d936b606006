/*
 * Process-wide AppSettings singleton that forwards every interface call to createAppSettings()
 * with no name.
 */
package com.next.space.kmm.common.appsettings

object AppSettingsService : AppSettings by createAppSettings() {

    /**
     * 获取指定 name 的 settings
     */
    private fun create(name: String?): AppSettings {
        return createAppSettings(name)
    }
}
