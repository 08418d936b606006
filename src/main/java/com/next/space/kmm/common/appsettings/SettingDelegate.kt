/*
 * Wraps any Settings instance as an AppSettings, forwarding Settings calls to the wrapped delegate
 * through Kotlin interface delegation.
 */
package com.next.space.kmm.common.appsettings

import com.russhwolf.settings.ExperimentalSettingsApi
import com.russhwolf.settings.ExperimentalSettingsImplementation
import com.russhwolf.settings.Settings

@OptIn(ExperimentalSettingsImplementation::class, ExperimentalSettingsApi::class)
internal class SettingDelegate(
    delegate: Settings
) : AppSettings, Settings by delegate
