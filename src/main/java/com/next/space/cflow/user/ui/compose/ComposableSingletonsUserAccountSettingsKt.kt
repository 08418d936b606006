/*
 * Supplies the composable lambdas that the account settings screen plugs into its rows: trailing
 * switches and labels, a back action, and a wrapper that renders the whole screen. The ring,
 * vibrate and clipboard switches each copy a stored preference into remembered state and write
 * every toggle straight back to that store. The email notification row nests the email switch
 * lambda as its trailing content.
 */
package com.next.space.cflow.user.ui.compose

import android.os.Bundle
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.next.space.cflow.arch.compose.colorResource
import com.next.space.cflow.arch.compose.widget.SettingCardScope
import com.next.space.cflow.arch.compose.widget.SettingItem
import com.next.space.cflow.arch.compose.widget.SettingItemRightIconNext
import com.next.space.cflow.arch.compose.widget.SettingItemRightSwitch
import com.next.space.cflow.arch.utils.UserSpService
import com.next.space.cflow.message.provider.NotificationSpService
import com.next.space.cflow.resources.R
import com.next.space.kmm.widget.TitleActionScopeInstance

// Shared composable lambdas used by the user account settings screen.
internal object ComposableSingletonsUserAccountSettingsKt {
    /**
     * Creates a new UserAccountSettings on each composition of this lambda and passes an empty
     * Bundle to its content, so no arguments reach the screen.
     */
    internal val screenContent: @Composable () -> Unit = {
        UserAccountSettings().content(Bundle())
    }

    internal val backAction: @Composable TitleActionScopeInstance.() -> Unit = {
        iconBack()
    }

    internal val cancelAccountLabel: @Composable RowScope.() -> Unit = {
        SettingItemRightIconNext(
        text = stringResource(id = R.string.fragment_user_cancel_sms_code_text_1), textColor =
            colorResource(R.color.main_color_R1))
    }

    internal val ringSwitch: @Composable RowScope.() -> Unit = {
        val state = remember {
          // remember reads the stored ring flag only on first composition, so a change made
          // elsewhere while this switch stays composed does not show until it leaves and re-enters
          // composition.
          mutableStateOf(NotificationSpService.ringEnabled)
        }
        SettingItemRightSwitch(
        state = state,
        onSwitch = { NotificationSpService.ringEnabled = it })
    }

    internal val vibrateSwitch: @Composable RowScope.() -> Unit = {
        val state = remember {
          // Follows the ring switch pattern but uses the vibrate flag: it seeds state once and
          // saves each toggle through onSwitch.
          mutableStateOf(NotificationSpService.vibrateEnabled)
        }
        SettingItemRightSwitch(
        state = state,
        onSwitch = { NotificationSpService.vibrateEnabled = it })
    }

    internal val emailSwitch: @Composable RowScope.() -> Unit = {
        SettingItemRightSwitch(onSwitch = { })
    }

    /**
     * Passes emailSwitch as trailingContent, so this row renders that switch next to its title and
     * detail text.
     */
    internal val emailNotificationItem: @Composable SettingCardScope.() -> Unit = {
        SettingItem(title = stringResource(id = R.string.user_email_notification), subtitle =
            stringResource(id = R.string.user_email_notification_detail), trailingContent =
            emailSwitch)
    }

    internal val nextIcon: @Composable RowScope.() -> Unit = {
        SettingItemRightIconNext()
    }

    internal val clipboardSwitch: @Composable RowScope.() -> Unit = {
        val state = remember {
          // Follows the same pattern for UserSpService.clipboardClipper: it seeds state once and
          // writes each toggle straight back.
          mutableStateOf(UserSpService.clipboardClipper)
        }
        SettingItemRightSwitch(
        state = state,
        onSwitch = { UserSpService.clipboardClipper = it })
    }

    internal val versionLabel: @Composable RowScope.() -> Unit = {
        SettingItemRightIconNext("v2.8.6")
    }

    internal val emptyNextIcon: @Composable RowScope.() -> Unit = {
        SettingItemRightIconNext(text = "")
    }
}
