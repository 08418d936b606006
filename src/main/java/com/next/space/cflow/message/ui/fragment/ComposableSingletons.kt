/*
 * Keeps composable lambdas as single shared values for the notification settings screen. These are
 * the screen body, a back icon action, and two switch rows tied to the ring and vibrate
 * preferences in NotificationSpService. Each switch starts off and then loads its stored value in
 * a launched effect. Toggling it writes the new value straight back.
 */
package com.next.space.cflow.message.ui.fragment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.next.space.cflow.arch.compose.widget.SettingItemRightSwitch
import com.next.space.cflow.message.provider.NotificationSpService
import com.next.space.kmm.widget.TitleActionScopeInstance
import com.next.space.kmmui.base.LaunchedEffectWithCatch

internal object ComposableSingletonsNotificationSettingsFragmentKt {
    /**
     * Each run of this lambda builds a new NotificationSettingsFragment only to call its
     * composeContent.
     */
    internal val screenContent: @Composable () -> Unit = {
        NotificationSettingsFragment().composeContent()
    }

    internal val backAction: @Composable TitleActionScopeInstance.() -> Unit = {
        iconBack()
    }

    internal val ringSwitch: @Composable RowScope.() -> Unit = {
        val ringState = remember { mutableStateOf(false) }
        // Load the stored ring setting once
        LaunchedEffectWithCatch(Unit) {
            // Until this assignment runs, the switch shows off, even if the stored setting is on.
            ringState.value = NotificationSpService.ringEnabled
        }
        SettingItemRightSwitch(ringState) { switch: Boolean ->
            NotificationSpService.ringEnabled = switch
        }
    }

    internal val vibrateSwitch: @Composable RowScope.() -> Unit = {
        val vibrateState = remember { mutableStateOf(false) }
        // Load the stored vibrate setting once
        LaunchedEffectWithCatch(Unit) {
            // This mirrors the ring switch, but it reads and writes vibrateEnabled instead.
            vibrateState.value = NotificationSpService.vibrateEnabled
        }
        SettingItemRightSwitch(vibrateState) { switch: Boolean ->
            NotificationSpService.vibrateEnabled = switch
        }
    }
}
