package com.next.space.cflow.message.ui.fragment

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.compose.widget.SettingCard
import com.next.space.cflow.arch.compose.widget.SettingItem
import com.next.space.cflow.resources.R
import com.next.space.kmmui.base.LaunchedEffectWithCatch

/**
 * The notification kinds the user receives (collaboration, shares, subscriptions, inbox), one
 * switch each, driven by the login user's settings; the user is loaded from the store and then
 * synced.
 */
internal class NotificationSettingsFragmentNotificationKindsCard(
    private val fragment: NotificationSettingsFragment,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val user = remember { mutableStateOf<UserDTO?>(null) }
        LaunchedEffectWithCatch(Unit, block = NotificationSettingsFragmentLoginUserLoader(user))
        SettingCard(
            content = {
                SettingItem(
                    title = stringResource(R.string.notificationsettingsfragment_1699079536375_1),
                    subtitle = stringResource(R.string.notificationsettingsfragment_1699079536375_2),
                    trailingContent = { NotificationSettingsFragmentCollaborationSwitch(fragment, user)(this) },
                )
                SettingItem(
                    title = stringResource(R.string.notificationsettingsfragment_1699079536375_3),
                    subtitle = stringResource(R.string.notificationsettingsfragment_1699079536375_4),
                    trailingContent = { NotificationSettingsFragmentShareSwitch(fragment, user)(this) },
                )
                SettingItem(
                    title = stringResource(R.string.notificationsettingsfragment_1699079536375_5),
                    subtitle = stringResource(R.string.notificationsettingsfragment_1699079536375_6),
                    trailingContent = { NotificationSettingsFragmentSubscriptionSwitch(fragment, user)(this) },
                )
                SettingItem(
                    title = stringResource(R.string.notificationsettingsfragment_1699079536376_7),
                    subtitle = stringResource(R.string.notificationsettingsfragment_1699079536376_8),
                    trailingContent = { NotificationSettingsFragmentInboxSwitch(fragment, user)(this) },
                )
            }
        )
    }
}
